/*
 * Home screen that shows a summary built from the cached login (name, year, month, day, point and
 * remaining-times values) and sends taps on its tiles to other screens. initView reads the login
 * from App. If any field is null, it starts LoginTask with the stored user credentials and
 * returns. On an OK result LoginTask stores the new login, saves the credentials and calls
 * initView again, which then renders. Most tiles open YuLeActivity with an int "home" extra, and
 * the phone tile goes through PhoneDialogFragment before phoneCall dials the login's number.
 */
package com.daltatra.m.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatra.m.R;
import com.daltatra.m.activity.fragment.GrowthFragment;
import com.daltatra.m.activity.fragment.MessageFragment;
import com.daltatra.m.activity.fragment.OrderFragment;
import com.daltatra.m.activity.fragment.RewardFragment;
import com.daltatra.m.application.App;
import com.daltatra.m.model.Login;
import com.daltatra.m.net.ModelData;
import com.daltatra.m.net.Response;
import com.daltatra.m.service.LoginOutService;
import com.daltatra.m.service.YuLeService;
import com.daltatra.m.util.AsyncTask;

import java.lang.ref.WeakReference;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
     * the first press always shows the hint because the current time minus 0 exceeds 2000.
     */
    private long mFirstTime = 0;

    /**
     * Lets LoginTask check, once the network call returns, whether this screen was collected or is
     * finishing before it touches the UI.
     */
    private WeakReference<Activity> mWeakActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        if (mWeakActivity == null) {
            mWeakActivity = new WeakReference<Activity>(this);
        }
        // Runs after setContentView because initView looks up views in main_activity.
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Rebuilds the summary, listeners and service start when the activity receives a new
        // intent, so newer login data is shown.
        initView();
    }

    /**
     * Calling this repeatedly reassigns the same listeners and sends YuLeService another start
     * request each time it reaches the end.
     */
    private void initView() {
        View icon = findViewById(R.id.home_daltatra);

        View gallery = findViewById(R.id.home_gallery);
        View growth = findViewById(R.id.home_growth);
        View reward = findViewById(R.id.home_reward);
        View satisfaction = findViewById(R.id.home_satisfaction);
        View order = findViewById(R.id.home_order);

        View guide = findViewById(R.id.home_guide);
        View message = findViewById(R.id.home_message);
        View phone = findViewById(R.id.home_phone);
        View growthStep = findViewById(R.id.home_growth_step);

        TextView babyInfo = (TextView) findViewById(R.id.baby_info);

        // Every field comes from the login cached in App, and a null in any of them sends control
        // down the re-login path below.
        String name = App.getInstance().getLogin().getName();
        String year = App.getInstance().getLogin().getYear();
        String month = App.getInstance().getLogin().getMonth();
        String day = App.getInstance().getLogin().getDay();
        String point = App.getInstance().getLogin().getPoint();
        String remain = App.getInstance().getLogin().getRemainTimes();

        // HTML for Html.fromHtml: labels in grey, values in white or amber. Example with name
        // "Ann", year "1", month "0", day "3": grey Ann, white 1 plus the year label, month
        // skipped, white 3 plus the day label, then the point and remaining-times labels and
        // values.
        StringBuffer baby_info = new StringBuffer("<font color=#888888>" + name + "</font> ");

        // Login info incomplete: log in again with the stored credentials
        if (name == null || year == null || month == null || day == null || point == null || remain == null) {
            // On this path no text is set and no listener is bound; the screen only renders when
            // LoginTask succeeds and calls initView again.
            new LoginTask(this).execute(App.getInstance().getUserInfo().getLoginName(),
                    App.getInstance().getUserInfo().getPassword());

            return;
        }

        // A value of "0", ignoring surrounding spaces, is left out together with its label; null
        // cannot reach here because of the check above.
        if (!"0".equals(year.trim())) {
            baby_info = baby_info.append("<font color=#ffffff>" + year + "</font>");
            baby_info = baby_info.append("<font color=#888888>" + getString(R.string.baby_year) + "</font> ");
        }

        if (!"0".equals(month.trim())) {
            baby_info = baby_info.append("<font color=#ffffff>" + month + "</font>");
            baby_info = baby_info.append("<font color=#888888>" + getString(R.string.baby_month) + "</font> ");
        }

        if (!"0".equals(day.trim())) {
            baby_info = baby_info.append("<font color=#ffffff>" + day + "</font>");
            baby_info = baby_info.append("<font color=#888888>" + getString(R.string.baby_day) + "</font> ");
        }

        // Point and remaining-times appear in every render, even when they are zero.
        baby_info = baby_info.append("<font color=#888888>" + getString(R.string.baby_point) + "</font>");
        baby_info = baby_info.append("<font color=#ffc000>" + point + "</font> ");
        baby_info = baby_info.append("<font color=#888888>" + getString(R.string.baby_remain_time) + "</font>");
        baby_info = baby_info.append("<font color=#ffc000>" + remain + "</font>");

        Log.d("YLBaby", baby_info.toString());

        babyInfo.setText(Html.fromHtml(baby_info.toString()));

        icon.setOnClickListener(this);

        gallery.setOnClickListener(this);
        growth.setOnClickListener(this);
        reward.setOnClickListener(this);
        satisfaction.setOnClickListener(this);
        order.setOnClickListener(this);

        guide.setOnClickListener(this);
        message.setOnClickListener(this);
        phone.setOnClickListener(this);
        growthStep.setOnClickListener(this);

        // Starts YuLeService with a "login" flag on every full render, including re-renders after
        // onNewIntent or a successful LoginTask.
        Intent intent = new Intent(this, YuLeService.class);
        intent.putExtra("login", true);
        startService(intent);
    }

    /**
     * Logs in on a background thread with the two strings passed to execute (login name, then
     * password) and reports the outcome on the main thread.
     */
    private class LoginTask extends AsyncTask<String, Void, ModelData<Login>> {

        private Context context;

        private String passport;

        private String password;

        public LoginTask(Context context) {
            this.context = context;
        }

        @Override
        protected ModelData<Login> doInBackground(String... params) {
            // Kept in fields so onPostExecute saves exactly the credentials that were sent.
            passport = params[0];
            password = params[1];

            ModelData<Login> login = LoginOutService.login(context, passport, password);
            // The new login is stored here, on the background thread and only for an OK code, so
            // the initView call in onPostExecute reads the new data.
            if (login != null && login.getResultCode() == Response.OK) {
                App.getInstance().setLogin(login.getInfo());
            }

            return login;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ModelData<Login> result) {
            // Skips every Toast and the initView call once the activity is gone or finishing.
            if (mWeakActivity.get() == null || mWeakActivity.get().isFinishing()) {
                return;
            }

            // A null result is reported as a network problem.
            if (result == null) {
                Toast.makeText(context, App.mNetWorkIssue, Toast.LENGTH_SHORT).show();
                Log.d("YLBaby", "onPostExecute result == null");
                return;
            }

            switch (result.getResultCode()) {
                case Response.OK:

                    App.getInstance().getUserInfo().setLoginName(passport);
                    App.getInstance().getUserInfo().setPassword(password);
                    App.getInstance().getUserInfo().save(MainActivity.this);

                    // Renders with the refreshed login; if any field is still null, initView
                    // starts another LoginTask.
                    initView();

                    break;
                case Response.ServerError:

                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                    break;
                case Response.NotLogin:

                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                    break;
                case Response.LogicalErrors:

                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
                    break;
                // Any other result code ends without feedback.
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Default target for the tiles; each case below sets an int "home" extra that picks what
        // YuLeActivity shows, some from fragment INDEX constants and some as literal numbers.
        Intent intent = new Intent(this, YuLeActivity.class);

        switch (id) {
            case R.id.home_daltatra:

                // The logo tile replaces the default intent with the about screen and adds no
                // extra.
                intent = new Intent(this, YuLeAboutActivity.class);
                startActivity(intent);
                break;

            case R.id.home_gallery:

                intent.putExtra("home", 101);
                startActivity(intent);
                break;
            case R.id.home_growth:

                intent.putExtra("home", GrowthFragment.INDEX);
                startActivity(intent);
                break;
            case R.id.home_reward:

                intent.putExtra("home", RewardFragment.INDEX);
                startActivity(intent);
                break;
            case R.id.home_satisfaction:

                intent.putExtra("home", 103);
                startActivity(intent);
                break;
            case R.id.home_order:

                intent.putExtra("home", OrderFragment.INDEX);
                startActivity(intent);
                break;

            case R.id.home_guide:

                intent.putExtra("home", 100);
                startActivity(intent);
                break;
            case R.id.home_message:

                intent.putExtra("home", MessageFragment.INDEX);
                startActivity(intent);
                break;
            case R.id.home_phone:

                // The phone tile asks for confirmation first instead of dialing right away.
                showDialog();
                break;
            case R.id.home_growth_step:

                intent.putExtra("home", 107);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Called by PhoneDialogFragment's confirm button; ACTION_CALL places the call directly, which
     * Android allows only with the call-phone permission.
     */
    public void phoneCall() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + App.getInstance().getLogin().getPhone()));
        startActivity(intent);
    }

    void showDialog() {

        // DialogFragment.show() will take care of adding the fragment
        // in a transaction. We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The back stack entry lets the back key pop this dialog transaction.
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = PhoneDialogFragment.newInstance(getString(R.string.dialog_phone)
                + " " + App.getInstance().getLogin().getPhone());
        // The tag matches the lookup above, so the next showDialog call finds and removes this
        // dialog.
        newFragment.show(ft, "dialog");
    }

    /**
     * Static and built through arguments so the system can recreate it with its title after a
     * configuration change.
     */
    public static class PhoneDialogFragment extends DialogFragment {
        String mTitle;

        /**
         * Create a new instance of PhoneDialogFragment, providing "title" as an
         * argument.
         */
        static PhoneDialogFragment newInstance(String title) {
            PhoneDialogFragment f = new PhoneDialogFragment();

            // Supply title input as an argument.
            Bundle args = new Bundle();
            args.putString("title", title);
            f.setArguments(args);

            return f;
        }

        /**
         * When creating, retrieve this instance's title from its arguments.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mTitle = getArguments().getString("title");
        }

        /**
         * Builds a confirm/cancel dialog; confirming places the call.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Tapping outside the dialog closes it without calling.
            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
            alert.setCanceledOnTouchOutside(true);

            alert.setTitle(mTitle);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_confirm),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((MainActivity) getActivity()).phoneCall();

                            // The confirm handler casts the host activity to MainActivity before
                            // calling phoneCall.
                            dismiss();
                        }
                    });

            alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });

            return alert;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key must be pressed twice within two seconds to exit
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondeTime = System.currentTimeMillis();
            // Example: presses at 10000 ms and 11500 ms. The first shows the hint and records
            // 10000; the second is 1500 ms later, so finish runs. A press at 12500 instead would
            // show the hint again.
            if (secondeTime - mFirstTime > 2000) {
                Toast.makeText(this, R.string.backkey_again, Toast.LENGTH_SHORT).show();
                mFirstTime = secondeTime;
                return true;
            } else {
                // After finish, the key event still goes to the superclass below.
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
