/*
 * Static helpers for an Android app's event screens: a login gate before navigation, vertical
 * image lists that open a viewer on tap, phone and SMS intents, input checks by regular
 * expression, and display text for audio lengths and start–end time spans. Screen changes go
 * through Go2Util.goTo with a route built by Go2Util.join from a module sign and a page name.
 * Image sizing reads width and height from ImageData or from the file's header, and loading goes
 * through ImageLoaderUtil. Other than the user token read from Variable, the methods keep no state
 * between calls.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventCommonUtil {


    /**
     * Navigates to classname under sign at once when a user token exists; otherwise it shows a
     * toast and starts login, and repeats the same navigation with the same bundle only after
     * login succeeds.
     */
    public static void onSubmitAction(final Context mContext, final String sign, final String classname, final Bundle bundle) {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            CustomToast.showToast(mContext, "请先登录", 100);
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one, such as the main thread; the 500 delay lets the toast
            // appear before the login screen opens.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The callback's own Context parameter shadows the outer mContext and is cast
                    // to Activity, so login must report success with an Activity.
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            Go2Util.goTo(mContext, Go2Util.join(sign, classname, null), "", "", bundle);
                        }
                    });
                }
            }.sendEmptyMessageDelayed(0, 500);

        } else {
            Go2Util.goTo(mContext, Go2Util.join(sign, classname, null), "", "", bundle);

        }
    }

    /**
     * 图片多图显示
     *
     * @param pics
     * @param Width
     * @param mContext
     * @param sign
     */
    public static void setImgView(final ArrayList<ImageData> pics, int Width, final Context mContext, final String sign, LinearLayout mPicsLayout) {
        // Each picture gets its own ImageView with a 10dp bottom margin, added to mPicsLayout in
        // list order.
        for (int i = 0; i < pics.size(); i++) {
            final int position = i;
            ImageView img = new ImageView(mContext);
            img.setScaleType(ScaleType.CENTER_CROP);
            // With no known size the view is a Width×Width square, for example 600×600.
            if (pics.get(i).width == 0 && pics.get(i).height == 0) {
                LayoutParams params = new LayoutParams(Width, Width);
                params.setMargins(0, 0, 0, Util.toDip(10));
                img.setLayoutParams(params);
                loadImage(mContext, pics.get(i), img, Width, Width, 0);
            } else {
                int pics_width = pics.get(i).width;
                int pics_height = pics.get(i).height;
                // Pictures wider than half of Width are scaled to fill Width with their aspect
                // ratio kept: Width 600 and a 400×300 picture give dey 1.5 and a 600×450 view.
                if (pics_width > Width / 2) {
                    float dey = (float) Width / pics_width;
                    int height = (int) (pics_height * dey);
                    LayoutParams params = new LayoutParams(Width, height);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    loadImage(mContext, pics.get(i), img, Width, height, 0);
                } else {

                    // Narrower pictures are shown at twice their own size: with Width 600, a
                    // 200×100 picture becomes 400×200.
                    LayoutParams params = new LayoutParams(pics_width * 2, pics_height * 2);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    loadImage(mContext, pics.get(i), img, pics_width * 2, pics_height * 2, 0);
                }
            }
            mPicsLayout.addView(img);
            // position is copied to a final local above so each listener keeps the index of its
            // own picture rather than the loop counter.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The viewer receives every URL in the list, not only the tapped one, plus the
                    // tapped index, so it can open at that picture and page through the others.
                    ArrayList<String> pic = new ArrayList<>();
                    for (int i = 0; i < pics.size(); i++) {
                        pic.add(pics.get(i).url);
                    }
                    String pics[] = new String[pic.size()];
                    pic.toArray(pics);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", pics);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "",
                            bundle);
                }
            });
        }
    }

    /**
     * Same layout and tap behaviour as setImgView, but for plain strings that are either local
     * file paths or http/https URLs, with sizes read from the file itself.
     */
    public static void setImgViewWithFile(final ArrayList<String> pics, int Width, final Context mContext, final String sign, LinearLayout mPicsLayout) {
        for (int i = 0; i < pics.size(); i++) {
            final int position = i;
            ImageView img = new ImageView(mContext);
            img.setScaleType(ScaleType.CENTER_CROP);
            // A URL cannot be decoded as a local file, so its width and height come back as 0
            // (unless an exception left the default at 0), and URLs always take this square
            // branch.
            if (EventCommonUtil.getImgWidth(pics.get(i)) == 0 && EventCommonUtil.getImgHeight(pics.get(i)) == 0) {
                LayoutParams params = new LayoutParams(Width, Width);
                params.setMargins(0, 0, 0, Util.toDip(10));
                img.setLayoutParams(params);
                if (!TextUtils.isEmpty(pics.get(i)) && (!pics.get(i).startsWith("http://") && !pics.get(i).startsWith("https://"))) {
                    ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), img, ImageLoaderUtil.loading_50);
                } else {
                    ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(i), img);
                }
            } else {
                // The header is decoded again here, two more reads per picture on top of the two
                // in the check above.
                int pics_width = getImgWidth(pics.get(i));
                int pics_height = getImgHeight(pics.get(i));
                if (pics_width > Width / 2) {
                    float dey = (float) Width / pics_width;
                    int height = (int) (pics_height * dey);
                    LayoutParams params = new LayoutParams(Width, height);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    if (!TextUtils.isEmpty(pics.get(i)) && (!pics.get(i).startsWith("http://") && !pics.get(i).startsWith("https://"))) {
                        ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), img, ImageLoaderUtil.loading_50);
                    } else {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(i), img);
                    }
                } else {
                    LayoutParams params = new LayoutParams(pics_width * 2, pics_height * 2);
                    params.setMargins(0, 0, 0, Util.toDip(10));
                    img.setLayoutParams(params);
                    if (!TextUtils.isEmpty(pics.get(i)) && (!pics.get(i).startsWith("http://") && !pics.get(i).startsWith("https://"))) {
                        ImageLoaderUtil.loadingImg(mContext, new File(pics.get(i)), img, ImageLoaderUtil.loading_50);
                    } else {
                        ImageLoaderUtil.loadingImgWithOutAnim(mContext, pics.get(i), img);
                    }
                }
            }
            mPicsLayout.addView(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ArrayList<String> pic = new ArrayList<>();
                    for (int i = 0; i < pics.size(); i++) {
                        pic.add(pics.get(i));
                    }
                    String pics[] = new String[pic.size()];
                    pic.toArray(pics);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", pics);
                    bundle.putInt("position", position);
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "",
                            bundle);
                }
            });
        }
    }

    /**
     * Opens the community home page for the module named by sign, passing the community sign found
     * in that module's api configuration.
     */
    public static void goToHomePage(Context c, String sign, Bundle bundle) {
        Map<String, String> api_data = null;
        Map<String, String> module_data = ConfigureUtils.getModuleData(sign);
        if (module_data != null) {
            // The module's "api" entry is turned into a map; when the module is missing, api_data
            // stays null and is passed to getCommunitySign as null.
            api_data = ConfigureUtils.toMap(module_data.get("api"));
        }
        // If no community sign is found, or the activity class cannot be resolved by reflection,
        // the method returns without doing anything.
        if (!TextUtils.isEmpty(EventConstants.getCommunitySign(api_data))) {
            Class<? extends Activity> clazz = (Class<? extends Activity>) ReflectUtil.getClass(Go2Util.getActivityName("CommunityHomePage"));
            if (clazz != null) {
                Intent intent = new Intent(c, clazz);
                // A caller's bundle is modified in place: "sign" is written into it before it is
                // attached to the intent under "extra".
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("sign", EventConstants.getCommunitySign(api_data));
                intent.putExtra("extra", bundle);
                c.startActivity(intent);
            }
        }
    }

    /**
     * Shows the same login toast as onSubmitAction, but opens login right away and with no success
     * listener, so nothing follows a successful login.
     */
    public static void goLogin(Context mContext, String sign) {
        CustomToast.showToast(mContext, "请先登录", 100);
        LoginUtil.getInstance(mContext).goLogin(sign, null);
    }

    /**
     * amr时长获取
     *
     * @param file
     * @return
     * @throws IOException
     */
    public static long getAmrDuration(File file) throws IOException {
        // The result is frameCount*20 added to this start value: it stays -1 when the loop ends
        // because pos passed length, and becomes (length-6)/650 when a read comes back short.
        long duration = -1;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();//文件的长度
            // Frame scanning starts at byte 6, so the first six bytes of the file are skipped.
            int pos = 6;//设置初始位置
            int frameCount = 0;//初始帧数
            int packedPos = -1;
            byte[] datas = new byte[1];//初始数据值
            // pos <= length lets the loop try one read at exactly length; that read returns -1,
            // which sets duration from the length formula and breaks.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Bits 3 to 6 of the frame's first byte give an index from 0 to 15 into
                // packedSize, and the next frame starts that many bytes plus one further on;
                // indexes 9 to 15 move pos by only 1.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            // Example: a 26-byte file whose byte 6 has index 8 (size 5) and whose byte 12 has
            // index 15 (size 0) is read at 6, 12, 13, …, 26; the read at 26 fails, giving 20/650 =
            // 0, and the 15 frames counted give a result of 300.
            duration += frameCount * 20;//帧数*20
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
        return duration;
    }

    /**
     * Returns true only when the context is an Activity that is finishing (before API 17) or
     * destroyed (API 17 and up); any other context gives false.
     */
    @SuppressLint("NewApi")
    private static boolean isActivityRun(Context mContext) {
        boolean isFinishing = false;
        if (mContext instanceof Activity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isFinishing = ((Activity) mContext).isFinishing();
            } else {
                isFinishing = ((Activity) mContext).isDestroyed();
            }
        }
        return isFinishing;
    }

    /**
     * 获取img宽度
     *
     * @param file
     * @return
     */

    public static int getImgWidth(String file) {
        // inJustDecodeBounds makes decodeFile fill in only the size fields without allocating
        // pixels, so this is cheap even for large images; the result is whatever the decoder
        // leaves in outWidth, or 0 if an exception is thrown.
        int outWidth = 0;
        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            outWidth = options.outWidth;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outWidth;
    }

    /**
     * 获取img高度
     *
     * @param file
     * @return
     */

    public static int getImgHeight(String file) {
        // Works the same way as getImgWidth but returns outHeight.
        int outHeight = 0;
        BitmapFactory.Options options;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            outHeight = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outHeight;
    }

    /**
     * Formats a count as minutes with ' and seconds with ": 45 gives 45", 125 gives 2'5" and 60
     * gives 1'0"; seconds are not zero-padded, and any value below 60, negatives included, is
     * printed as is with ".
     */
    public static String getAudioTime(long time) {
        String formatTime = "";
        if (time == 0) {
            return 0 + "\"";
        } else if (time < 60) {
            return time + "\"";
        } else {
            long s = time % 60;
            long m = time / 60;
            if (m > 0) {
                formatTime = m + "'";
            }
            if (s >= 0) {
                formatTime += s + "\"";
            }
            return formatTime;
        }
    }

    /**************************************
     * 加载图片
     *************************************/
    public static void loadImage(Context mContext, ImageData imagesData,
                                 ImageView imageView, int width, int height, int default_pic) {
        // A default_pic of 0 means none was given and selects loading_50, which is also shown
        // directly when getPicMap returns null.
        if (default_pic == 0) {
            default_pic = ImageLoaderUtil.loading_50;
        }
        HashMap<String, Object> map = getPicMap(mContext, imagesData, width, height, default_pic);
        if (map == null) {
            ThemeUtil.setImageResource(mContext, imageView, default_pic);
        } else {
            ImageLoaderUtil.loadingImg(mContext, imageView, map, null);
        }
    }

    /**
     * Builds the option map ImageLoaderUtil.loadingImg reads: the URL, the placeholder, the source
     * size as "w,h" and the target size as "width,height", for example "400,300" and "600,450".
     */
    public static HashMap<String, Object> getPicMap(Context mContext,
                                                    ImageData imagesData, int width, int height, int default_pic) {
        HashMap<String, Object> map = null;
        // Returns null, so the caller shows only the placeholder, when there is no image data, the
        // URL is empty, or the context is an Activity that is finishing or destroyed.
        if (imagesData != null && !isActivityRun(mContext)
                && !TextUtils.isEmpty(imagesData.getUrl())) {
            map = new HashMap<>();
            map.put(ImageLoaderUtil.IMAGE_URL, TextUtils.isEmpty(imagesData.getUrl()) ? "" : imagesData.getUrl());
            String pic_width = imagesData.getWidth() + "";
            int pic_w = 0;
            if (!TextUtils.isEmpty(pic_width)) {
                pic_w = imagesData.getWidth();
            }
            String pic_height = imagesData.getHeight() + "";
            int pic_h = 0;
            if (!TextUtils.isEmpty(pic_height)) {
                pic_h = imagesData.getHeight();
            }
            map.put(ImageLoaderUtil.PLEASE_HOLDER, default_pic);
            map.put(ImageLoaderUtil.ORIGINAL_WIDTH_HEIGHT, pic_w + "," + pic_h);
            map.put(ImageLoaderUtil.WIDTH_HEIGHT, width + "," + height);
        }
        return map;
    }

    /**
     * 拨打电话
     *
     * @param number
     */
    public static void makePhoneCall(Context mContext, String number) {
        // ACTION_CALL places the call directly instead of opening the dialer, so Android requires
        // the CALL_PHONE permission for it.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + number));
        mContext.startActivity(intent);
    }

    /**
     * 群发短信
     *
     * @param toNumbers
     */

    public static void sendGroupMsg(Context mContext, String toNumbers) {
        // toNumbers goes into the smsto: URI unchanged, so its recipient list must already be in a
        // form the SMS app accepts; the body is preset to empty.
        Uri sendSmsTo = Uri.parse("smsto:" + toNumbers);
        Intent intent = new Intent(Intent.ACTION_SENDTO, sendSmsTo);
        intent.putExtra("sms_body", "");
        mContext.startActivity(intent);
    }

    /**
     * 正则验证电话号码是否正确
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Matches 11 digits that start with 1 followed by 3, 5 or 8: "13812345678" passes and
        // "17012345678" fails, because String.matches needs the whole string to match.
        String telRegex = "[1][358]\\d{9}";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    public static boolean isEmail(String email) {
        if (email == null || "".equals(email))
            return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 判断是否是身份证号
     *
     * @param str
     * @return
     */
    public static boolean checkID(String str) {
        // Accepts exactly 18 characters: 17 digits followed by one digit or letter of either case;
        // there is no null check, so null makes matcher throw.
        Pattern idNumPattern = Pattern.compile("(\\d{17}[0-9a-zA-Z])");
        Matcher idNumMatcher = idNumPattern.matcher(str);
        return idNumMatcher.matches();
    }

    /**
     * 判断String是否是数字串
     */

    public static boolean isNumeric(String str) {
        // The * quantifier also matches zero characters, so an empty string counts as numeric;
        // null makes matcher throw.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();

    }

    /**
     * 获取开始结束时间
     *
     * @param star_time
     * @param end_time
     * @param timeFormat
     * @return
     */
    public static String getStartEndTime(final long star_time, final long end_time, String timeFormat) {
        // timeFormat only builds timeFormatType; the output patterns are fixed inside the branches
        // below.
        String time = "";
        SimpleDateFormat timeFormatType = new SimpleDateFormat(timeFormat);
        // Year, month (made 1-based) and day come from a Calendar in the device's default time
        // zone for both timestamps.
        Date sDate = new Date(star_time);
        Calendar sCalendar = Calendar.getInstance();
        sCalendar.setTime(sDate);
        // 取出月份
        int sMonth = sCalendar.get(Calendar.MONTH) + 1;
        // 取得年份
        int sYear = sCalendar.get(Calendar.YEAR);
        // 取得日期
        int sDay = sCalendar.get(Calendar.DAY_OF_MONTH);

        Date eDate = new Date(end_time);
        Calendar eCalendar = Calendar.getInstance();
        eCalendar.setTime(eDate);
        // 取出月份
        int eMonth = eCalendar.get(Calendar.MONTH) + 1;
        // 取得年份
        int eYear = eCalendar.get(Calendar.YEAR);
        // 取得日期
        int eDay = eCalendar.get(Calendar.DAY_OF_MONTH);

        // Different years use the full "yyyy年MM月dd日 HH:mm" form for both ends; within one year,
        // the year is shown only when it is not the current year.
        if (sYear == eYear) {
            // 判断是否是今年
            if (sYear != DataConvertUtil.getNowYear()) {
                // The year is written without a leading space, while the month part below begins
                // with one, giving for example "2019年 03月5日 …".
                time += sYear + "年";
                if (sMonth == eMonth) {
                    // The month is zero-padded by hand while the day is not: 3 March 09:00–11:00
                    // in the current year gives " 03月3日 09:00 — 11:00".
                    if (sMonth < 10) {
                        time += " " + "0" + sMonth + "月";
                    } else {
                        time += " " + sMonth + "月";

                    }
                    // For different days in the same month the end day is repeated before its
                    // time, as in " 03月3日 09:00 — 5日 18:00".
                    if (sDay == eDay) {
                        time += sDay + "日" + " "
                                + (DataConvertUtil.timestampToString(star_time,
                                "HH:mm")) + " \u2014 "
                                + DataConvertUtil.timestampToString(end_time, "HH:mm");
                    } else {
                        time += sDay + "日" + " "
                                + (DataConvertUtil.timestampToString(star_time,
                                "HH:mm")) + " \u2014 " + eDay + "日"
                                + " "
                                + DataConvertUtil.timestampToString(end_time, "HH:mm");
                    }

                } else {

                    // Across months both ends use "MM月dd日 HH:mm" separated only by spaces, with no
                    // dash between them.
                    time += " " + (DataConvertUtil.timestampToString(star_time, "MM月dd日")) + " "
                            + DataConvertUtil.timestampToString(star_time, "HH:mm") + " "
                            + DataConvertUtil.timestampToString(end_time, "MM月dd日") + " "
                            + DataConvertUtil.timestampToString(end_time, "HH:mm");

                }


            } else {
                // Same formatting as the branch above, minus the year prefix, for spans within the
                // current year.
                if (sMonth == eMonth) {
                    if (sMonth < 10) {
                        time += " " + "0" + sMonth + "月";
                    } else {
                        time += " " + sMonth + "月";

                    }
                    if (sDay == eDay) {
                        time += sDay + "日" + " "
                                + (DataConvertUtil.timestampToString(star_time,
                                "HH:mm")) + " \u2014 "
                                + DataConvertUtil.timestampToString(end_time, "HH:mm");
                    } else {
                        time += sDay + "日" + " "
                                + (DataConvertUtil.timestampToString(star_time,
                                "HH:mm")) + " \u2014 " + eDay + "日"
                                + " "
                                + DataConvertUtil.timestampToString(end_time, "HH:mm");
                    }

                } else {

                    time += " " + (DataConvertUtil.timestampToString(star_time, "MM月dd日")) + " "
                            + DataConvertUtil.timestampToString(star_time, "HH:mm") + " "
                            + DataConvertUtil.timestampToString(end_time, "MM月dd日") + " "
                            + DataConvertUtil.timestampToString(end_time, "HH:mm");

                }

            }

        } else {

            // Example: 2019-12-31 20:00 to 2020-01-01 02:00 gives "2019年12月31日 20:00 — 2020年01月01日
            // 02:00".
            time = DataConvertUtil.timestampToString(star_time, "yyyy年MM月dd日 HH:mm");
            String endTime = DataConvertUtil.timestampToString(end_time, "yyyy年MM月dd日 HH:mm");
            time += " \u2014 " + endTime;
        }
        return time;
    }

}
