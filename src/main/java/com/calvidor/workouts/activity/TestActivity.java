/*
 * Debug screen that shows build info and two stored preference values, switches debug logging,
 * fires sample notifications, writes made-up workout records into the local database, and consumes
 * a test in-app purchase. onCreate closes the screen unless the launching intent carries one
 * specific action, and onResume rebuilds the info texts each time. Record writing builds SMRecord
 * objects from the program list of SMDataHelper, saves them through its database, then sends two
 * refresh broadcast actions. Consuming the purchase looks up the purchase token for testSku,
 * consumes it, and posts a Toggle event on the default EventBus if that succeeds.
 */
package com.calvidor.workouts.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.billing.PurchaseService;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.billing.purchase.callback.ConsumeListener;
import com.daltedex.billing.purchase.listener.PurchaseQueryListener;
import com.daltedex.business.bbase;
import com.daltedex.business.func.debug.BBaseTestActivity;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.veeu.VeeuSdk;
import com.calvidor.workouts.R;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.model.ProgrameModel;
import com.calvidor.workouts.model.SMRecord;
import com.calvidor.workouts.notification.NotificationHelper;
import com.calvidor.workouts.refactoring.presentation.ui.activity.VideoTestActivity;
import com.calvidor.workouts.state.Toggle;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The only SKU passed to consumeSku, through the consume button in onClick.
     */
    private final String testSku = "simpletest";
    /**
     * Starts as false in every new instance, whatever the current debug state of bbase is. Within
     * one instance, the first switchDebugMode call therefore always turns debug on.
     */
    private boolean debugEnabled = false;
    private int counter = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        Log.i("TestActivity", "onCreate: " + System.currentTimeMillis());


        // A null action also fails the equals check, so an intent without this exact action closes
        // the screen.
        String action = getIntent().getAction();
        if (!"action_seven_fit_test".equals(action)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the current-time line and the preference values are up to date
        // after coming back from another screen.
        refreshInfo();
    }

    private void refreshInfo() {
        showVersionInfo();
        showUserPresentAdInfo();
        showChannelInfo();
    }

    private void showVersionInfo() {
        TextView info = (TextView) findViewById(R.id.info);
        // The version and build-time values are fixed literals and are not read from the installed
        // package.
        info.setText(
                TextUtils.concat(
                        "Version: ", "1.1.8", "\n",
                        "BuildTime: ", "20190529201805", "\n",
                        "System.currentTimeMillis： ", formatTime(System.currentTimeMillis())
                )
        );
    }

    private void showUserPresentAdInfo() {
        TextView info = (TextView) findViewById(R.id.user_present_ad);
        // If a preference key is missing, its default is shown: a time of 0 goes through
        // formatTime like any other timestamp, and the count shows 0.
        info.setText(
                TextUtils.concat(
                        "解锁插屏广告信息:", "\n",
                        "上次展示时间：", formatTime(SharePreUtils.getInstance().getLong("LAST_SHOW_USER_PRESENT_AD_TIME", 0)), "\n",
                        "上次展示时间当天的展示次数：", String.valueOf(SharePreUtils.getInstance().getInt("TODAY_SHOW_USER_PRESENT_AD_COUNT", 0)), "\n"
                )
        );
    }

    /**
     * Formats milliseconds since the epoch with both date and time, in the device's locale, using
     * DateUtils.
     */
    private String formatTime(long time) {
        return DateUtils.formatDateTime(
                TestActivity.this,
                time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * Opens a dialog for writing made-up SMRecord rows. It has a date picker and a program field
     * whose popup lists every program id. Cancel discards. The neutral button writes one record
     * per program on consecutive days, starting six days ago. The positive button writes one
     * record for the chosen date and program.
     */
    public void writeDataToDb(View view) {

        // Loaded once when the dialog opens and shared by the popup and both write buttons.
        final List<ProgrameModel> programs = SMDataHelper.getInstance().getProgrameDatas();

        View editView = View.inflate(this, R.layout.dialog_test_write_db, null);
        DatePicker datePicker = editView.findViewById(R.id.date_picker);
        final EditText programInput = editView.findViewById(R.id.program);
        programInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(TestActivity.this, programInput);
                Menu menu = popup.getMenu();
                int count = 0;
                for (ProgrameModel model : programs) {
                    // Each item's id and order are its index in programs, and its title is the
                    // program id. The positive button later matches the field text against these
                    // ids.
                    menu.add(Menu.NONE, count, count, model.get_id());
                    count++;
                }

                // Items from R.menu.reminder_action are added after the program ids. Picking one
                // of them puts its title into the field, like any other item.
                getMenuInflater().inflate(R.menu.reminder_action, menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        bbase.loge(item.toString());
                        programInput.setText(item.toString());
                        return false;
                    }
                });
                // Show the menu
                popup.show();
            }
        });

        final Calendar calendar = Calendar.getInstance();
        // One-element arrays let the date listener change values that the positive button reads
        // later, because locals captured by anonymous classes must be effectively final. They
        // start at today. The month is zero-based in both DatePicker and Calendar, so it goes back
        // into Calendar.MONTH unchanged.
        final int[] year = {calendar.get(Calendar.YEAR)};
        final int[] month = {calendar.get(Calendar.MONTH)};
        final int[] day = {calendar.get(Calendar.DAY_OF_MONTH)};
        datePicker.init(year[0], month[0], day[0], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int yearNew, int monthOfYear, int dayOfMonth) {
                year[0] = yearNew;
                month[0] = monthOfYear;
                day[0] = dayOfMonth;
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setView(editView);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "自动写入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts at midnight today and steps back six days, then moves one day forward per
                // record. With 7 programs the records fall on today minus 6 through today. With
                // more programs the dates run past today.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.HOUR_OF_DAY, 0);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);

                calendar1.add(Calendar.DAY_OF_YEAR, -6);
                for (int i = 0; i < programs.size(); i++) {
                    SMRecord smRecord = new SMRecord();
                    // nextInt(6) gives 0 to 5, so only the first six list entries can be drawn,
                    // and the draw does not depend on i.
                    final AbstractModels program = programs.get(new Random().nextInt(6));
                    String p_id = program.get_id();
                    // Formats the midnight timestamp as year/month/day in the default time zone,
                    // so currentDay and createTime name the same day.
                    String currentDay = new SimpleDateFormat("yyyy/MM/dd").format(calendar1.getTimeInMillis());
                    String kcal = program.getKcal() + "";

                    smRecord.setP_id(p_id);
                    smRecord.setCircuits("1");
                    smRecord.setCreateTime(calendar1.getTimeInMillis());
                    // One circuit, a duration of 7 and an end time of 0 are fixed in both write
                    // paths. Only the program, the day and the kcal change.
                    smRecord.setDuringTime(7);
                    smRecord.setEndTime(0);
                    smRecord.setKcal(kcal);
                    smRecord.setCurrentDay(currentDay);
                    SMDataHelper.getInstance().getDb().save(smRecord);


                    calendar1.add(Calendar.DAY_OF_YEAR, 1);
                }

                //dialog消失时刷新一下首页
                Intent pauseIntent = new Intent();
                pauseIntent.setAction("REFRESH_FRAGMENT_BROADCAST");
                TestActivity.this.sendBroadcast(pauseIntent);

                // Sent only after the save returns, so any receiver that reads the database sees
                // the new rows.
                Intent challengeIntent = new Intent();
                challengeIntent.setAction("CHALLENGE_NEED_REFRESH");
                TestActivity.this.sendBroadcast(challengeIntent);
            }
        });

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The date comes from the picker arrays and the time is set to midnight, the same
                // as the records written by the neutral button.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Calendar.YEAR, year[0]);
                calendar1.set(Calendar.MONTH, month[0]);
                calendar1.set(Calendar.DAY_OF_MONTH, day[0]);
                calendar1.set(Calendar.HOUR_OF_DAY, 0);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);

                SMRecord smRecord = new SMRecord();
                // A random program from the first six is the fallback. It is replaced only when
                // the field text exactly equals a program id, so an empty or edited field keeps
                // the random choice.
                AbstractModels chosen = programs.get(new Random().nextInt(6));
                String picked = programInput.getText().toString();
                for (ProgrameModel model : programs) {
                    if (TextUtils.equals(model.get_id(), picked)) {
                        chosen = model;
                        break;
                    }
                }
                final AbstractModels program = chosen;
                String p_id = program.get_id();
                String currentDay = new SimpleDateFormat("yyyy/MM/dd").format(calendar1.getTimeInMillis());
                String kcal = program.getKcal() + "";

                smRecord.setP_id(p_id);
                smRecord.setCircuits("1");
                smRecord.setCreateTime(calendar1.getTimeInMillis());
                smRecord.setDuringTime(7);
                smRecord.setEndTime(0);
                smRecord.setKcal(kcal);
                smRecord.setCurrentDay(currentDay);
                SMDataHelper.getInstance().getDb().save(smRecord);

                //dialog消失时刷新一下首页
                Intent pauseIntent = new Intent();
                pauseIntent.setAction("REFRESH_FRAGMENT_BROADCAST");
                TestActivity.this.sendBroadcast(pauseIntent);

                Intent challengeIntent = new Intent();
                challengeIntent.setAction("CHALLENGE_NEED_REFRESH");
                TestActivity.this.sendBroadcast(challengeIntent);
            }
        });


        dialog.show();
    }

    private void showChannelInfo() {
        TextView channelInfo = (TextView) findViewById(R.id.url);
        channelInfo.setText(TextUtils.concat(
                "渠道信息：",
                ""
        ));
    }

    /**
     * Flips the local flag, passes it to both bbase.Ext and VeeuSdk logging, and changes the
     * button label to match. The clicked view must be a Button, or the cast throws
     * ClassCastException.
     */
    public void switchDebugMode(View view) {
        Button debugBtn = (Button) view;
        debugEnabled = !debugEnabled;
        bbase.Ext.setDebug(debugEnabled);

        Log.i("TestActivity", "switchDebugMode: " + debugEnabled);

        bbase.logw("debug");

        debugBtn.setText(debugEnabled ? "Debug模式开启" : "Debug模式关闭");

        VeeuSdk.setLogEnabled(debugEnabled);
    }

    public void checkPriority(View view) {
        System.currentTimeMillis();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_bbase_test:
                startActivity(new Intent(this, BBaseTestActivity.class));
                break;
            case R.id.btn_video_test:
                startActivity(new Intent(this, VideoTestActivity.class));
                break;

            case R.id.btn_notify_remind:
                NotificationHelper.showWorkoutNotification(this, "type", 1, "abs_workout", "origin");
                break;
            case R.id.btn_notify_snooze:
                NotificationHelper.showSnoozedNotification(this, "type", 2, "abs_workout", "origin");
                break;
            case R.id.btn_notify_push:
                NotificationHelper.showMainNotification(this, "titke1", "content1", "type1");
                break;
            case R.id.btn_consume:
                // This query's result is ignored. Its callback only starts consumeSku, which runs
                // its own query and does the lookup.
                PurchaseService.getInstance().queryPurchases(new PurchaseQueryListener() {
                    @Override
                    public void onQueryFinished(int error, List<PurchaseInfo> list) {
                        consumeSku(testSku);
                    }
                });

                break;

            default:
                break;
        }
    }

    /**
     * Finds the purchase token for sku among the current purchases and consumes it. A non-zero
     * query error stops with a toast. A null list, or no purchase with a matching SKU, leaves the
     * token null and leads to the final toast. A consume result of 0 shows a toast and posts
     * Toggle(false) on the default EventBus. Any other result shows a different toast.
     */
    private void consumeSku(final String sku) {
        PurchaseService.getInstance().queryPurchases(new PurchaseQueryListener() {
            @Override
            public void onQueryFinished(int error, List<PurchaseInfo> list) {
                if (error != 0) {
                    Toast.makeText(TestActivity.this, "查询失败", Toast.LENGTH_LONG).show();
                    return;
                }
                String token = null;
                if (list != null) {
                    for (PurchaseInfo info : list) {
                        if (TextUtils.equals(info.getSku(), sku)) {
                            token = info.getPurchaseToken();
                            // The first matching purchase is used; the break stops the search
                            // there.
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(token)) {
                    PurchaseService.getInstance().consumePurchase(token, new ConsumeListener() {
                        @Override
                        public void onConsumeResult(int error, String sku) {
                            if (error == 0) {
                                Toast.makeText(TestActivity.this, "消耗成功", Toast.LENGTH_LONG).show();
                                Toggle toggle = new Toggle(false);
                                EventBus.getDefault().post(toggle);
                            } else {
                                Toast.makeText(TestActivity.this, "消耗失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(TestActivity.this, "未购买", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void closeLS(View view) {
    }

    public void download(View view) {
    }

    public void firebaseRemoteClick(View view) {
    }

    public void openLS(View view) {
    }
}
