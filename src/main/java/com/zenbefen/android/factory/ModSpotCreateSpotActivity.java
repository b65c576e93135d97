/*
 * Runs a form screen that collects an activity's title, brief, cover image, start and end time,
 * display style, reward flag and optional device and comment options, then posts them to a
 * configured API endpoint. onCreate reads two module flags, binds the views, builds a single date
 * picker and wires the listeners. The cover is picked through an ACTION_GET_CONTENT intent, and
 * onActivityResult resolves the result into filepath. createSpot submits only after checkParams
 * passes; on success it posts an event and finishes after one second through handler, which
 * onDestroy clears.
 */
package com.zenbefen.android.factory;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modspotbase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public class ModSpotCreateSpotActivity extends BaseSimpleActivity {


    /**
     * Menu id handed to actionBar.addMenu for the close icon and matched again in onMenuClick.
     */
    public static final int CLOSE = 0x123;
    /**
     * Request code passed to startActivityForResult for the image picker; onActivityResult does
     * not compare it and handles any result that carries a data Uri.
     */
    private static final int FILECHOOSER_RESULTCODE = 0x1111;

    /**
     * One picker serves both time rows; each row's click installs its own OnSureLisener before
     * showing it, so the last row tapped receives the chosen date.
     */
    private DatePickDialog dialog;//时间选择器

    private RadioButton spot_device_mobile_rb;
    private RadioGroup spot6_show_device_rg;
    private RadioButton spot6_device_device_rb;
    private Switch spot6_comment_switch;
    private LinearLayout spot6_comment_layout;
    private RoundedImageView spot6_cover;
    private TextView spot6_start_time;
    private TextView spot6_end_time;
    private EditText spot6_spot_brief;
    private RadioGroup spot6_show_style_rg;
    private RadioButton spot6_show_style1;
    private RadioButton spot6_show_style2;
    private TextView spot6_create_spot;
    private Switch spot6_reward_switch;

    private EditText spot6_title;
    private LinearLayout spot6_start_time_layout;
    private LinearLayout spot6_end_time_layout;
    private LinearLayout spot6_add_cover_layout;
    private TextView spot6_show_style1_tv;
    private TextView spot6_show_style2_tv;
    private TextView spot_device_mobile_tv;
    private TextView spot_device_device_tv;
    private LinearLayout spot_create_show_device_layout;

    /**
     * Taken from the reward switch only at submit time, not when the switch is toggled.
     */
    private boolean openReward;
    /**
     * Epoch milliseconds from the picker; 0 means nothing has been picked yet, which checkParams
     * relies on.
     */
    private long startTime;
    private long endTime;
    /**
     * Set by onActivityResult; while it is null or empty, checkParams refuses to submit.
     */
    private String filepath;
    private Uri uri;
    private Intent intent;


    /**
     * Chooses how onActivityResult turns a content Uri into a file path.
     */
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Transparent bar with the left menu hidden, so the added close icon, padded 15dp on every
     * side, is the on-screen way to leave.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("创建活动");
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.hideDivider();
        actionBar.hideLeftMenu();
        actionBar.setTitleColor(Color.WHITE);
        ImageView close = new ImageView(mContext);
        close.setImageResource(R.drawable.spot_create_close);
        close.setPadding(Util.dip2px(15), Util.dip2px(15), Util.dip2px(15), Util.dip2px(15));
        actionBar.addMenu(CLOSE, close);
    }

    @Override
    public void onMenuClick(int mid, View v) {
        super.onMenuClick(mid, v);
        if (mid == CLOSE) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_spot_create_spot,false);

        // The flags must be read before initView, because initView uses them to decide which
        // optional sections to show; "0" is the default, so a missing attribute keeps both
        // sections off.
        isOpenDevice=ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/showOpenDevice","0"));
        isOpenComment=ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/showOpenComment","0"));
        initView();
        initTimePick();
        setListener();
    }

    /**
     * Limits the year wheel by 5, picks year-month-day-hour-minute precision, and sets no change
     * listener.
     */
    private void initTimePick() {
        dialog = new DatePickDialog(mContext);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("选择时间");
        //设置类型
        dialog.setType(DateType.TYPE_YMDHM);
        dialog.setOnChangeLisener(null);
    }

    private void initView() {
        spot_device_mobile_rb = findViewById(R.id.spot_device_mobile_rb);
        spot6_show_device_rg = findViewById(R.id.spot6_show_device_rg);
        spot6_device_device_rb = findViewById(R.id.spot6_device_device_rb);
        spot_device_mobile_tv = findViewById(R.id.spot_device_mobile_tv);
        spot_device_device_tv = findViewById(R.id.spot_device_device_tv);
        spot_create_show_device_layout = findViewById(R.id.spot_create_show_device_layout);
        spot6_comment_switch = findViewById(R.id.spot_comment_switch);
        spot6_comment_layout = findViewById(R.id.spot_comment_layout);
        spot6_cover = findViewById(R.id.spot_cover);
        spot6_start_time = findViewById(R.id.spot_start_time);
        spot6_end_time = findViewById(R.id.spot_end_time);
        spot6_spot_brief = findViewById(R.id.spot_spot_brief);
        spot6_show_style_rg = findViewById(R.id.spot_show_style_rg);
        spot6_show_style1 = findViewById(R.id.spot_show_style1);
        spot6_show_style2 = findViewById(R.id.spot_show_style2);
        spot6_create_spot = findViewById(R.id.spot_create_spot);
        spot6_reward_switch = findViewById(R.id.spot_reward_switch);

        spot6_title = findViewById(R.id.spot_title);
        spot6_start_time_layout = findViewById(R.id.spot_start_time_layout);
        spot6_end_time_layout = findViewById(R.id.spot_end_time_layout);
        spot6_add_cover_layout = findViewById(R.id.spot_add_cover_layout);
        spot6_show_style1_tv = findViewById(R.id.spot_show_style1_tv);
        spot6_show_style2_tv = findViewById(R.id.spot_show_style2_tv);

        // Only ever switches these sections to visible; when a flag is false, createSpot ignores
        // the hidden controls and sends default values.
        if (isOpenComment){
            spot6_comment_layout.setVisibility(View.VISIBLE);
        }
        if(isOpenDevice){
            spot_create_show_device_layout.setVisibility(View.VISIBLE);
        }

    }

    private void setListener() {
        spot6_create_spot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSpot();

            }
        });

        spot6_cover.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                chooseCoverImage();
            }
        });

        spot6_start_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every click so the shared dialog writes startTime
                // rather than endTime.
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        startTime = date.getTime();
                        // The label shows only month, day, hour and minute, while createSpot
                        // formats the stored millis with the full year and seconds.
                        spot6_start_time.setText(DataConvertUtil.timestampToString(date.getTime(), "MM月dd日 HH:mm"));
                    }
                });
                dialog.show();
            }
        });

        spot6_end_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shared dialog, rebound here to write endTime.
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        endTime=date.getTime();
                        spot6_end_time.setText(DataConvertUtil.timestampToString(date.getTime(),"MM月dd日 HH:mm"));
                    }
                });
                dialog.show();
            }
        });

        // Unchecks the other button explicitly and records showStyle as 0 or 1; the request reads
        // the button state instead of this field.
        spot6_show_style_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.spot_show_style1) {
                    spot6_show_style2.setChecked(false);
                    showStyle = 0;
                } else if (checkedId == R.id.spot_show_style2) {
                    spot6_show_style1.setChecked(false);
                    showStyle = 1;
                }
            }
        });

        // The text labels act as larger tap targets that check their radio buttons, which then
        // fires the group listener above.
        spot6_show_style1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spot6_show_style1.setChecked(true);
            }
        });

        spot6_show_style2_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spot6_show_style2.setChecked(true);
            }
        });

        // Records deviceType as 1 or 2 depending on which device button is checked, keeping
        // exactly one checked.
        spot6_show_device_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if(checkedId==R.id.spot_device_mobile_rb){
                    spot6_device_device_rb.setChecked(false);
                    deviceType = 1;
                }else if(checkedId==R.id.spot6_device_device_rb){
                    spot_device_mobile_rb.setChecked(false);
                    deviceType = 2;
                }
            }
        });

        spot_device_mobile_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spot_device_mobile_rb.setChecked(true);
            }
        });

        spot_device_device_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spot6_device_device_rb.setChecked(true);
            }
        });

    }

    /**
     * Asks any app that can return image content for one picture; the result arrives in
     * onActivityResult.
     */
    protected void chooseCoverImage() {
        intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    //展示样式，0.样式一，1.样式二
    private int showStyle = 0;
    //1，手机端，2，大屏端
    private int deviceType = 1;
    //是否开启大屏幕展示，是否开启评论
    private boolean isOpenDevice = false, isOpenComment = false;

    /**
     * Runs the delayed finish after a successful submit; onDestroy removes its pending callbacks.
     */
    private Handler handler = new Handler();

    private void createSpot() {

        // Nothing is sent unless every check passes; a failed check shows its own toast.
        if (checkParams()) {
            openReward = spot6_reward_switch.isChecked();
            String title = spot6_title.getText().toString();
            String brief = spot6_spot_brief.getText().toString();
            String start_time = DataConvertUtil.timestampToString(startTime, "yyyy/MM/dd HH:mm:ss");
            String end_time = DataConvertUtil.timestampToString(endTime, "yyyy/MM/dd HH:mm:ss");
            HashMap<String, Object> params = new HashMap<>();
            params.put("title", title);
            // The cover is sent as a File under "indexpic", built from the path resolved in
            // onActivityResult.
            params.put("indexpic", new File(filepath));
            params.put("brief", brief);
            // Style one checked sends "2", any other state sends "1".
            params.put("style", spot6_show_style1.isChecked() ? "2" : "1");
            params.put("start_time", start_time);
            params.put("end_time", end_time);
            params.put("is_reward", openReward ? "1" : "0");
            // Defaults to "1" when the device section is off; otherwise "1" for the mobile button
            // and "2" for anything else.
            String film_device = "1";
            if(isOpenDevice){
                if(spot_device_mobile_rb.isChecked()){
                    film_device = "1";
                }else{
                    film_device = "2";
                }
            }
            params.put("film_device",film_device);
            // Defaults to "1" when the comment section is off; otherwise follows the comment
            // switch.
            String is_comment = "1";
            if(isOpenComment){
                if(spot6_comment_switch.isChecked()){
                    is_comment = "1";
                }else{
                    is_comment = "0";
                }
            }
            params.put("is_comment",is_comment);

            // The endpoint is looked up in api_data under the key "tuwenol_topic_create".
            String url = ConfigureUtils.getUrl(api_data, "tuwenol_topic_create");
            // Non-cancelable progress dialog; success reuses it to show a done message and error
            // dismisses it.
            DialogUtil.showProgress(mContext, "正在创建活动...", false);
            mDataRequestUtil.postWithProgress(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    DialogUtil.showProgress(mContext, "活动创建成功", false);
                    // Notifies subscribers registered under sign so other screens can react to the
                    // new activity.
                    EventUtil.getInstance().post(sign, "UpdataMySpotList", null);
                    // The 1000 ms delay keeps the success message visible before the dialog is
                    // dismissed and the screen closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.dismissProgress();
                            finish();
                        }
                    }, 1000);
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    DialogUtil.dismissProgress();
                }
            }, new DataRequestUtil.ProgressResponseListener() {
                // Upload progress is reported here but not displayed.
                @Override
                public void progressResponse(int progress) {

                }
            }, params);
        }
    }

    /**
     * Checks run in a fixed order and the first failure alone is reported. The gap check uses
     * integer seconds: start 10:00:00 and end 10:04:59 give 299000 / 1000 = 299, which is
     * rejected, while end 10:05:00 gives 300 and passes. The brief may be empty.
     */
    private boolean checkParams() {
        boolean isLegal = false;
        if (startTime == 0) {
            ToastUtil.showToast(mContext, "请选择开始时间");
        } else if (endTime == 0) {
            ToastUtil.showToast(mContext, "请选择结束时间");
        } else if (endTime < startTime) {
            ToastUtil.showToast(mContext, "结束时间不能早于开始时间");
        } else if ((endTime - startTime) / 1000 < 300) {
            ToastUtil.showToast(mContext, "时间间隔太短");
        } else if (TextUtils.isEmpty(spot6_title.getText().toString())) {
            ToastUtil.showToast(mContext, "请填写标题");
        } else if (TextUtils.isEmpty(filepath)) {
            ToastUtil.showToast(mContext, "请添加封面");
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a data Uri, for example when the picker is cancelled, the previous cover stays
        // as it was.
        if (data != null && data.getData() != null) {
            ContentResolver cr = mContext.getContentResolver();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                Uri originalUri = data.getData();
                // Plain file Uris are used directly by taking the text after "///" as the path.
                if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
                    filepath = data.getData().toString().split("///")[1];
                } else {
                    // On KitKat and later ImagePathUtil resolves the Uri; older versions read the
                    // MediaStore DATA column from the first cursor row.
                    if (mIsKitKat) {
                        filepath = ImagePathUtil.getPath(mContext, originalUri);
                    } else {
                        cursor = cr.query(originalUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        filepath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                    }
                }

            } catch (Exception ex) {
                // Any resolution failure is only logged; filepath keeps its previous value if the
                // exception came before the assignment.
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // The preview is loaded and the add-cover hint hidden only when the resolved path
            // points to an existing file.
            if (!TextUtils.isEmpty(filepath)) {
                File file = new File(filepath);
                if (file != null && file.exists()) {
                    ImageLoaderUtil.loadingImg(mContext, file, spot6_cover, R.drawable.default_logo_50);
                    spot6_add_cover_layout.setVisibility(View.GONE);
                }
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed finish and closes any progress dialog so neither outlives the
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        DialogUtil.dismissProgress();
    }


}
