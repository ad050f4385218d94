/*
 * Main screen of the doctor app, with a title bar, two bottom tabs and an exit confirmation on
 * Back. The home tab swaps in a MainQuestionFragment with a "my replies" button, and the "my" tab
 * swaps in a MyFragment. The current field records which tab is shown and stops a repeat tap from
 * rebuilding that tab's fragment. Question counts arrive through changeNum, which is also fed by
 * pushed messages through doMainAction, or as a whole set through setQuestionNum. They are written
 * to the fragment's three badges and to a summed badge on the home tab. Both count methods act
 * only while the home fragment is the current one.
 */
package com.garneno.hol.android.jkda.wys.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garneno.android.platform.util.SystemUtil;
import com.garneno.hol.android.jkda.wys.JztApplication;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.jpush.AliasCallback;
import com.garneno.hol.android.jkda.wys.jpush.JPushUtil;
import com.garneno.hol.android.jkda.wys.main.replay.MyReplayQuestionsActivity;
import com.garneno.hol.android.jkda.wys.my.MyFragment;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogModel;

public class MainActivity extends ReceiverJpushActivity implements View.OnClickListener, ChangeQuestionNumListener {

    private FragmentManager fragmentManager;//fragment管理
    /**
     * 0 means no tab chosen yet or a reset by onResume, 1 means the home tab and 2 means the "my"
     * tab.
     */
    private int current = 0;
    private TextView titleTextView;//标题
    private Button backButton;//返回按钮
    private Button rightButtton;//我的回复

    private RadioGroup tabRadioGroup;   //按钮组
    private RadioButton mainRadioButton; //首页问题

    private TextView mainQuestionNum;//首页问题数量

    private RadioButton myRadioButton; //我的
    /**
     * Last fragment handed to changeFragment; the count methods check its class before casting it.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        initView();
    }

    @Override
    public void initView() {
        titleTextView = (TextView) findViewById(R.id.tv_title_name);
        backButton = (Button) findViewById(R.id.bt_title_back);
        backButton.setOnClickListener(this);
        rightButtton = (Button) findViewById(R.id.bt_title_right);
        rightButtton.setOnClickListener(this);

        tabRadioGroup = (RadioGroup) findViewById(R.id.rg_foot_menu_tab);
        mainRadioButton = (RadioButton) findViewById(R.id.rb_foot_menu_main);
        mainQuestionNum = (TextView) findViewById(R.id.tv_tab_main_num_value);
        myRadioButton = (RadioButton) findViewById(R.id.rb_foot_menu_my);

        fragmentManager = getSupportFragmentManager();

        //底部监听事件
        myRadioButton.setOnClickListener(this);
        mainRadioButton.setOnClickListener(this);
    }


    /**
     * 重新启动时的跳转逻辑
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Unless the "my" tab is open, the home tab is rebuilt on every resume. Setting current to
        // 0 first makes performClick pass the current != 1 check, so a fresh MainQuestionFragment
        // is created even when home was already showing.
        if (current != 2) {
            //跳转到主页列表
            current = 0;
            mainRadioButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDatas();
    }

    @Override
    protected void clearDatas() {

    }

    @Override
    public void onClick(View viewid) {
        switch (viewid.getId()) {
            //主页问题
            case R.id.rb_foot_menu_main:
                // A repeat tap on the tab already shown does nothing, so its fragment is not
                // replaced.
                if (current != 1) {
                    current = 1;
                    titleTextView.setText(getString(R.string.foot_menu_main));
                    rightButtton.setText(getString(R.string.my_replay_title));
                    rightButtton.setVisibility(View.VISIBLE);
                    // The activity is passed in both as the context and as the
                    // ChangeQuestionNumListener, which is how the fragment reports counts back.
                    fragment = new MainQuestionFragment(this, this);
                    changeFragment(fragment);
                }
                break;

            case R.id.rb_foot_menu_my:
                if (current != 2) {
                    current = 2;
                    titleTextView.setText(getString(R.string.foot_menu_my));
                    // The "my replies" button belongs only to the home tab.
                    rightButtton.setVisibility(View.GONE);
                    fragment = new MyFragment();
                    changeFragment(fragment);
                    // Sets "mainQuestionType" to "1" when leaving for the "my" tab; opening "my
                    // replies" below writes the same value.
                    Global.sharedPreferencesSaveOrUpdate(this, "mainQuestionType", "1");
                }
                break;

            //我的回复
            case R.id.bt_title_right:
                Global.sharedPreferencesSaveOrUpdate(this, "mainQuestionType", "1");
                Intent intent = new Intent(this, MyReplayQuestionsActivity.class);
                // CLEAR_TOP returns to an existing instance of the replies screen in the back
                // stack, if there is one, instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * 改变Fragment
     */
    public void changeFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in R.id.content, so only one tab's fragment is
        // attached at a time.
        ft.replace(R.id.content, fragment);
        // commit() schedules the transaction, so the new fragment's views may not exist yet right
        // after this call.
        ft.commit();
    }

    @Override
    public void changeNum(int num, int type) {

        // The class name is compared as a string, so counts that arrive while the "my" tab is
        // shown are dropped entirely and none of the counters changes.
        if (fragment != null && fragment.getClass().getName().equalsIgnoreCase("com.garneno.hol.android.jkda.wys.main.MainQuestionFragment")) {
            MainQuestionFragment main = (MainQuestionFragment) fragment;
            // type selects which counter num replaces: 1 and 2 both set the new-question count, 3
            // the questions asked to me and 4 the follow-up questions. Any other type changes no
            // counter but still redraws the total.
            switch (type) {
                case 1://新问题总数
                case 2://改变新问题数量
                    // A badge shows the number only when it is above 0; a count of 0 hides it.
                    newQuestionTotal = num;
                    main.newQuestionNum.setText(newQuestionTotal + "");
                    if (newQuestionTotal > 0) {
                        main.newQuestionNum.setVisibility(View.VISIBLE);
                    } else {
                        main.newQuestionNum.setVisibility(View.GONE);
                    }
                    break;
                case 3://改变向我提问数量
                    askQuestionTotal = num;
                    main.askQuestionNum.setText(askQuestionTotal + "");
                    if (askQuestionTotal > 0) {
                        main.askQuestionNum.setVisibility(View.VISIBLE);
                    } else {
                        main.askQuestionNum.setVisibility(View.GONE);
                    }
                    break;
                case 4://改变追问数量
                    askSubQuestionNumTotal = num;
                    main.askSubQuestionNum.setText(askSubQuestionNumTotal + "");
                    if (askSubQuestionNumTotal > 0) {
                        main.askSubQuestionNum.setVisibility(View.VISIBLE);
                    } else {
                        main.askSubQuestionNum.setVisibility(View.GONE);
                    }
                    break;
            }
            // The tab badge is the sum of all three counters, not just the one changed. For
            // example, new=2, asked=0 and follow-ups=3 gives 5, shown; all zero hides it.
            int totals = newQuestionTotal + askQuestionTotal + askSubQuestionNumTotal;
            mainQuestionNum.setText(totals + "");
            if (totals > 0) {
                mainQuestionNum.setVisibility(View.VISIBLE);
            } else {
                mainQuestionNum.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setQuestionNum(QuestionNumBean bean) {
        if (fragment != null && fragment.getClass().getName().equalsIgnoreCase("com.garneno.hol.android.jkda.wys.main.MainQuestionFragment")) {
            MainQuestionFragment main = (MainQuestionFragment) fragment;
            // A null bean is ignored and every badge keeps its old value.
            if (main != null && bean != null) {
                // Replaces all three counters at once from the bean, unlike changeNum, which
                // updates one.
                newQuestionTotal = bean.getNewQuestionCount();
                askQuestionTotal = bean.getQuestionToMeCount();
                askSubQuestionNumTotal = bean.getAddQuestionToMeCount();
                main.newQuestionNum.setText(newQuestionTotal + "");
                main.askQuestionNum.setText(askQuestionTotal + "");
                main.askSubQuestionNum.setText(askSubQuestionNumTotal + "");
                int totals = newQuestionTotal + askQuestionTotal + askSubQuestionNumTotal;
                mainQuestionNum.setText(totals + "");
                if (newQuestionTotal > 0) {
                    main.newQuestionNum.setVisibility(View.VISIBLE);
                } else {
                    main.newQuestionNum.setVisibility(View.GONE);
                }
                if (askQuestionTotal > 0) {
                    main.askQuestionNum.setVisibility(View.VISIBLE);
                } else {
                    main.askQuestionNum.setVisibility(View.GONE);
                }
                if (askSubQuestionNumTotal > 0) {
                    main.askSubQuestionNum.setVisibility(View.VISIBLE);
                } else {
                    main.askSubQuestionNum.setVisibility(View.GONE);
                }
                if (totals > 0) {
                    mainQuestionNum.setVisibility(View.VISIBLE);
                } else {
                    mainQuestionNum.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so it never finishes the activity directly but shows the
        // exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            appExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 退出程序
     */
    private void appExit() {
        // The dialog's button2 is "取消" (cancel) and button3 is "确定" (confirm); the listeners below
        // are attached after show().
        final DialogModel exitDialog = new DialogModel(this, "提示", "\t\t您确定要退出医生端吗?\t\t", null, "取消", "确定", "true");
        exitDialog.show();
        // Cancel only closes the dialog.
        exitDialog.button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three exit paths write "isExit" as "true" and then call exitAPP.
                exitDialog.dismiss();
                //判断网络状态
                if (SystemUtil.checkNet(MainActivity.this)) {
                    // With a network connection, JPushUtil.setAlias runs before exiting. Its
                    // success and fail callbacks do the same thing, so the app exits whatever the
                    // alias call returns.
                    showLoading("正在退出...");
                    JPushUtil.setAlias(MainActivity.this, "", new AliasCallback() {
                        @Override
                        public void success() {
                            hideLoading();
                            //关闭整个过程
                            Global.sharedPreferencesSaveOrUpdate(MainActivity.this, "isExit", "true");
                            JztApplication app = (JztApplication) getApplication();
                            app.exitAPP();
                        }

                        @Override
                        public void fail() {
                            hideLoading();
                            //关闭整个过程
                            Global.sharedPreferencesSaveOrUpdate(MainActivity.this, "isExit", "true");
                            JztApplication app = (JztApplication) getApplication();
                            app.exitAPP();
                        }
                    });

                } else {
                    //关闭整个过程
                    Global.sharedPreferencesSaveOrUpdate(MainActivity.this, "isExit", "true");
                    // Offline, the alias call is skipped and the app exits at once.
                    JztApplication app = (JztApplication) getApplication();
                    app.exitAPP();//退出程序
                }

            }
        });
    }

    @Override
    protected void doMainAction(int msg, int msg_what) {
        // msg is the count and msg_what the type that changeNum switches on.
        changeNum(msg, msg_what);
    }

    @Override
    protected void doQuestionDetailAction(int msg) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
