/*
 * Shows and edits browser preferences: home page URL, start-up page choice and whether history is
 * saved, plus a one-tap history wipe. The values live in three fields that act as an in-memory
 * copy of a private SharedPreferences file. loadSettings fills them and the views in onPostResume,
 * and saveSettings writes them back in onPause. The dialogs and the switch row change only these
 * fields and their labels, so edits are persisted when the activity pauses, not when a dialog
 * closes. Clearing history is the exception: it goes straight to the HisBookHelper database as
 * soon as the user confirms.
 */
package com.ixrevo.hd.downloader.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.database.HisBookHelper;
import com.ixrevo.hd.downloader.controller.util.URLUtils;

public class SettingsActivity extends AppCompatActivity {
    /**
     * "about:blank" is the marker for having no home page; it is also the stored default and what
     * an empty dialog entry resets to.
     */
    private String strHomePageUrl = "about:blank";
    /**
     * Encodes the start-up choice: 0 is blank page, 1 is home page, and any other value is treated
     * as last visited page. The dialog stores 2 for that choice.
     */
    private int startUpPage = 0;
    /**
     * 1 means save history and 0 means don't, matching the int stored under settings_save_history.
     */
    private int isSaveHistory = 1;

    private LinearLayout llHomePageUrl, llStartUpPage, llSaveHistory, llClearHistory, llDownloads;
    private Switch swSaveHistory;
    private TextView tvHomePageUrl;
    private TextView tvStartUpPage;

    /**
     * initView must run here before onPostResume calls loadSettings, because loadSettings writes
     * into the TextViews and the Switch looked up there.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initActionBar();
        initView();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Each row's listener opens a dialog or toggles the switch. The listeners read and write the
     * activity fields, so they always reflect the values last loaded or edited.
     */
    private void initView() {
        llHomePageUrl = findViewById(R.id.ll_home_page_url);
        tvHomePageUrl = findViewById(R.id.tv_home_page_url);
        llStartUpPage = findViewById(R.id.ll_start_up_page);
        tvStartUpPage = findViewById(R.id.tv_start_up_page);
        llSaveHistory = findViewById(R.id.ll_save_history);
        swSaveHistory = findViewById(R.id.sw_save_history);
        llClearHistory = findViewById(R.id.ll_clear_history);
        llDownloads = findViewById(R.id.ll_downloads);

        llHomePageUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetHomePage();
            }
        });

        llStartUpPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogStartUpPage();
            }
        });

        // A click anywhere on the row goes through allowSaveHistory, which keeps isSaveHistory and
        // the switch's checked state in step.
        llSaveHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allowSaveHistory();
            }
        });

        llClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogClearHistory();
            }
        });

        llDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, DownloadActivity.class));
            }
        });
    }

    /**
     * The EditText is wrapped in a LinearLayout so that its 60-pixel side margins take effect
     * inside the dialog.
     */
    private void dialogSetHomePage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.set_home_page_url));
        LinearLayout viewChild = new LinearLayout(this);
        LinearLayout.LayoutParams lpvc = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewChild.setLayoutParams(lpvc);
        // Declared final so the positive-button listener can read its text after the dialog is
        // shown.
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(60, 0, 60, 0);
        input.setLayoutParams(lp);
        input.setSingleLine(true);
        // Pre-fills the current value, so an unset home page shows the marker text itself.
        input.setText(strHomePageUrl);
        viewChild.addView(input);
        alertDialogBuilder.setView(viewChild);

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A blank or whitespace-only entry such as "   " resets the field to the
                        // "about:blank" marker, and the label shows the enter-home-page prompt
                        // instead of the marker.
                        if (input.getText().toString().trim().equals("")) {
                            strHomePageUrl = "about:blank";
                            tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));
                        } else {
                            // Non-blank input is passed untrimmed to URLUtils.stdUrl, and its
                            // return value is what gets stored and displayed.
                            strHomePageUrl = URLUtils.stdUrl(input.getText().toString());
                            tvHomePageUrl.setText(strHomePageUrl);
                        }
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the three radio buttons in code, in the order blank, home, last visited. The positive
     * button maps them back to 0, 1 and 2.
     */
    private void dialogStartUpPage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.choose_startup_type));
        LinearLayout viewChild = new LinearLayout(this);
        LinearLayout.LayoutParams lpvc = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewChild.setLayoutParams(lpvc);
        // The buttons are added to this RadioGroup, so checking one unchecks the others and
        // exactly one stays selected.
        final RadioGroup radioGroup = new RadioGroup(this);
        LinearLayout.LayoutParams lpRG = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lpRG.setMargins(60, 0, 60, 0);
        radioGroup.setLayoutParams(lpRG);
        final RadioButton rbBlank = new RadioButton(this);
        rbBlank.setText(getResources().getString(R.string.blank_page));
        rbBlank.setPadding(30, 30, 30, 30);
        radioGroup.addView(rbBlank);
        final RadioButton rbHome = new RadioButton(this);
        rbHome.setText(getResources().getString(R.string.home_page));
        rbHome.setPadding(30, 30, 30, 30);
        radioGroup.addView(rbHome);
        final RadioButton rbLast = new RadioButton(this);
        rbLast.setText(getResources().getString(R.string.last_visited_page));
        rbLast.setPadding(30, 30, 30, 30);
        radioGroup.addView(rbLast);

        // Mirrors loadSettings: any value other than 0 or 1 pre-selects "last visited", so an
        // unexpected stored value such as 5 still opens with a selection.
        if (startUpPage == 0) {
            rbBlank.setChecked(true);
        } else if (startUpPage == 1) {
            rbHome.setChecked(true);
        } else {
            rbLast.setChecked(true);
        }

        viewChild.addView(radioGroup);
        alertDialogBuilder.setView(viewChild);

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancel leaves startUpPage untouched. Only this button changes the field,
                        // which is then saved on the next onPause.
                        if (rbBlank.isChecked()) {
                            startUpPage = 0;
                            tvStartUpPage.setText(getResources().getString(R.string.blank_page));
                        } else if (rbHome.isChecked()) {
                            startUpPage = 1;
                            tvStartUpPage.setText(getResources().getString(R.string.home_page));
                        } else {
                            startUpPage = 2;
                            tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));
                        }
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Flips the switch and the flag together based on the switch's current state. For example, a
     * checked switch becomes unchecked and isSaveHistory becomes 0.
     */
    private void allowSaveHistory() {
        if (swSaveHistory.isChecked()) {
            swSaveHistory.setChecked(false);
            isSaveHistory = 0;
        } else {
            swSaveHistory.setChecked(true);
            isSaveHistory = 1;
        }
    }

    /**
     * Only asks for confirmation. Cancel does nothing, and no setting field is changed either way.
     */
    private void dialogClearHistory() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getResources().getString(R.string.ask_clear_history));
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Deletes immediately through the helper's shared instance rather than
                        // waiting for onPause, so cancelling out of the settings screen afterwards
                        // does not bring the history back.
                        HisBookHelper helper = HisBookHelper.getInstance(SettingsActivity.this);
                        helper.deleteAllHistory();
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Running after every resume means values written by saveSettings on the last pause are read
     * back before the user sees the screen.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        loadSettings();
    }

    private void loadSettings() {
        // The file name and the three keys must match saveSettings exactly, or a saved value would
        // be read back as its default.
        SharedPreferences preferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        strHomePageUrl = preferences.getString("settings_home_page_url", "about:blank");
        startUpPage = preferences.getInt("settings_start_up_page", 0);
        isSaveHistory = preferences.getInt("settings_save_history", 1);

        // The marker is never shown as a URL; the prompt string stands in for it.
        if (strHomePageUrl.equals("about:blank")) {
            tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));
        } else {
            tvHomePageUrl.setText(strHomePageUrl);
        }

        if (startUpPage == 0) {
            tvStartUpPage.setText(getResources().getString(R.string.blank_page));
        } else if (startUpPage == 1) {
            tvStartUpPage.setText(getResources().getString(R.string.home_page));
        } else {
            tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));
        }

        // Any stored value other than 1 is shown as unchecked, although isSaveHistory keeps that
        // raw value until the switch is toggled.
        if (isSaveHistory == 1) {
            swSaveHistory.setChecked(true);
        } else {
            swSaveHistory.setChecked(false);
        }
    }

    /**
     * Saving on every pause also covers leaving through the back arrow, since finish() passes
     * through onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
    }

    /**
     * Writes all three fields in one edit, so the stored values always form one consistent set.
     */
    private void saveSettings() {
        SharedPreferences preferences = getSharedPreferences("video_downloader_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear() removes every key in this preferences file before the three are written, so only
        // these keys remain after a save.
        editor.clear();
        editor.putString("settings_home_page_url", strHomePageUrl);
        editor.putInt("settings_start_up_page", startUpPage);
        editor.putInt("settings_save_history", isSaveHistory);
        // commit() writes synchronously on the UI thread and returns a success flag, which is not
        // checked here.
        editor.commit();
    }

    /**
     * The home (up) arrow enabled in initActionBar closes this screen, and onPause then saves the
     * settings.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
