// Stand-in for the zxing client's result screen: shows the scanned result it is handed in the intent,
// or in its "extra" bundle where it has one, as a link opens it ("result": the text, "type": URI,
// PRODUCT, WIFI, ADDRESSBOOK or TEXT, and the kind's fields) in the layout of its kind, with the
// actions that fit it; subclasses fill each kind's layout.
package com.google.zxing.client.android;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garriza.android.xigotv.R;

import java.util.ArrayList;

public class CaptureResultActivity extends Activity {
    /** intent 里扫描得到的原文 */
    public static final String EXTRA_RESULT = "result";
    /** intent 里结果的种类：URI、PRODUCT、WIFI、ADDRESSBOOK，其它（或没有）为 TEXT */
    public static final String EXTRA_TYPE = "type";

    protected Context mContext;
    protected LayoutInflater mInflater;
    /** 结果的各个字段（intent 的 "extra" 或 extras），如 ssid、password、NormalizedProductID、names */
    protected Bundle mBundle;
    /** 扫描得到的原文 */
    protected String oriData;
    /** 名片的各行，每行为 “标签：值” 的 html，可点的值带 <u> */
    protected ArrayList<String> addressbookList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInflater = LayoutInflater.from(this);
        // 由链接打开时字段在 "extra" 里（Go2Util 的写法）
        mBundle = getIntent().getBundleExtra("extra");
        if (mBundle == null) {
            mBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        }
        oriData = mBundle.getString(EXTRA_RESULT, "");
        // 子类没有先设内容时用默认的界面
        if (findViewById(R.id.ewm_capture_result_container) == null) {
            setContentView(R.layout.ewm_capture_result);
        }
        initCaptureResultViews();
    }

    /** 按种类把对应的界面放进 ewm_capture_result_container，再交给 set...LayoutDate 填写 */
    protected void initCaptureResultViews() {
        ViewGroup container = (ViewGroup) findViewById(R.id.ewm_capture_result_container);
        String type = mBundle.getString(EXTRA_TYPE, "TEXT");
        View view;
        if ("URI".equals(type)) {
            view = addLayout(container, R.layout.ewm_capture_result_url_layout);
            setUrlLayoutDate(view);
        } else if ("PRODUCT".equals(type)) {
            view = addLayout(container, R.layout.ewm_capture_result_product_layout);
            setProductLayoutDate(view);
        } else if ("WIFI".equals(type)) {
            view = addLayout(container, R.layout.ewm_capture_result_wifi_layout);
            setWifiLayoutDate(view);
        } else if ("ADDRESSBOOK".equals(type)) {
            view = addLayout(container, R.layout.ewm_capture_result_addressbook_layout);
            setAddressBookLayoutDate(view);
        } else {
            view = addLayout(container, R.layout.ewm_capture_result_common_layout);
            setTextLayoutDate(view);
        }
    }

    private View addLayout(ViewGroup container, int layoutId) {
        View view = mInflater.inflate(layoutId, container, false);
        container.addView(view);
        return view;
    }

    /** 网址：显示出来，点击打开 */
    protected void setUrlLayoutDate(View view) {
        TextView tv = (TextView) view.findViewById(R.id.addressbook_text);
        tv.setText(Html.fromHtml("<u>" + TextUtils.htmlEncode(oriData) + "</u>"));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebUrlAction(oriData);
            }
        });
    }

    /** 商品条码：显示条码，可网页搜索或商品搜索 */
    protected void setProductLayoutDate(View view) {
        final String productId = mBundle.getString("NormalizedProductID", oriData);
        ((TextView) view.findViewById(R.id.addressbook_text)).setText(productId);
        setSearchButtons(view, productId);
    }

    /** 文字：显示原文，可网页搜索或商品搜索 */
    protected void setTextLayoutDate(View view) {
        ((TextView) view.findViewById(R.id.addressbook_text)).setText(oriData);
        setSearchButtons(view, oriData);
    }

    private void setSearchButtons(View view, final String data) {
        view.findViewById(R.id.search_in_web_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webSearch(data);
            }
        });
        view.findViewById(R.id.search_product_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProductSearch(data);
            }
        });
    }

    /** WiFi：显示网络名、密码、加密方式，可连接 */
    protected void setWifiLayoutDate(View view) {
        final String ssid = mBundle.getString("ssid");
        final String networkEncryption = mBundle.getString("networkEncryption");
        final String password = mBundle.getString("password");
        LinearLayout container = (LinearLayout) view.findViewById(R.id.ewm_capture_result_wifi_container);
        ArrayList<String> rows = new ArrayList<String>();
        setDataToList(ssid, null, rows, "SSID", false);
        setDataToList(password, null, rows, "密码", false);
        setDataToList(networkEncryption, null, rows, "加密类型", false);
        for (int i = 0; i < rows.size(); i++) {
            container.addView(createAddressItem(i, rows.size(), rows.get(i)));
        }
        view.findViewById(R.id.wifi_connect_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiConnect(ssid, networkEncryption, password);
            }
        });
    }

    /** 名片：逐行显示，电话、邮箱、主页、地址可点，可加入通讯录 */
    protected void setAddressBookLayoutDate(View view) {
        final String[] names = mBundle.getStringArray("names");
        final String[] phoneNumbers = mBundle.getStringArray("phoneNumbers");
        final String[] emails = mBundle.getStringArray("emails");
        final String note = mBundle.getString("note");
        final String[] addresses = mBundle.getStringArray("addresses");
        final String org = mBundle.getString("org");
        final String title = mBundle.getString("title");
        addressbookList = new ArrayList<String>();
        setDataToList(null, names, addressbookList, "姓名", false);
        setDataToList(org, null, addressbookList, "公司", false);
        setDataToList(title, null, addressbookList, "职务", false);
        setDataToList(null, phoneNumbers, addressbookList, "电话", true);
        setDataToList(null, emails, addressbookList, "邮箱", true);
        setDataToList(mBundle.getString("url"), null, addressbookList, "主页", true);
        setDataToList(null, addresses, addressbookList, "地址", true);
        setDataToList(note, null, addressbookList, "备注", false);
        LinearLayout lin = (LinearLayout) view.findViewById(R.id.addressbook_linearlayout);
        for (int i = 0; i < addressbookList.size(); i++) {
            lin.addView(createAddressItem(i, addressbookList.size(), addressbookList.get(i)));
        }
        view.findViewById(R.id.addressbook_addcontacts_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact(names, phoneNumbers, emails, note, addresses, org, title);
            }
        });
    }

    /**
     * 把 “label：value” 一行加到 list；values 不为 null 时每个值一行；值为空的不加。
     * link 为 true 的值带下划线（<u>），点击时由 onItemClickAction 处理
     */
    protected void setDataToList(String value, String[] values, ArrayList<String> list, String label, boolean link) {
        if (values != null) {
            for (String v : values) {
                setDataToList(v, null, list, label, link);
            }
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String shown = "<font color=#808080>" + TextUtils.htmlEncode(value) + "</font>";
        list.add(label + "：" + (link ? "<u>" + shown + "</u>" : shown));
    }

    /** 第 i 行（共 l 行）的视图 */
    protected TextView createAddressItem(int i, int l, String item) {
        TextView tv = (TextView) mInflater.inflate(R.layout.ewm_capture_result_addressbook_list_item, null);
        tv.setText(Html.fromHtml(item));
        setBackgroundRes(i, l, item, tv);
        return tv;
    }

    /** 第 i 行（共 l 行）的背景和点击；默认只让带 <u> 的行可点 */
    protected void setBackgroundRes(int i, int l, final String url, TextView tv) {
        if (url.contains("<u>")) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickAction(url);
                }
            });
        }
    }

    /** 点了名片的一行：电话拨号，邮箱写信，主页打开，地址在地图上找 */
    protected void onItemClickAction(String item) {
        String text = Html.fromHtml(item).toString();
        int colon = text.indexOf('：');
        String label = text.substring(0, Math.max(0, colon));
        String value = text.substring(colon + 1).trim();
        if ("电话".equals(label)) {
            launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
        } else if ("邮箱".equals(label)) {
            sendEmail(value, "");
        } else if ("主页".equals(label)) {
            openWebUrlAction(value);
        } else if ("地址".equals(label)) {
            launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(value))));
        }
    }

    protected void openWebUrlAction(String url) {
        launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    protected void webSearch(String data) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, data);
        launchIntent(intent);
    }

    protected void openProductSearch(String data) {
        Uri uri = Uri.parse("http://www.google." + LocaleManager.getProductSearchCountryTLD()
                + "/m/products?q=" + Uri.encode(data) + "&source=zxing");
        launchIntent(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** 发短信给 number，内容为 body；number 为空时由用户填 */
    protected void sendMsg(String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        launchIntent(intent);
    }

    /** 写邮件给 address，正文为 body；address 为空时由用户填 */
    protected void sendEmail(String address, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        launchIntent(intent);
    }

    /** 打开通讯录的新建联系人，填好第一个姓名、前两个电话、第一个邮箱和地址 */
    protected void addContact(String[] names, String[] phoneNumbers, String[] emails, String note,
                              String[] addresses, String org, String title) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        putFirst(intent, ContactsContract.Intents.Insert.NAME, names, 0);
        putFirst(intent, ContactsContract.Intents.Insert.PHONE, phoneNumbers, 0);
        putFirst(intent, ContactsContract.Intents.Insert.SECONDARY_PHONE, phoneNumbers, 1);
        putFirst(intent, ContactsContract.Intents.Insert.EMAIL, emails, 0);
        putFirst(intent, ContactsContract.Intents.Insert.POSTAL, addresses, 0);
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, note);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);
        launchIntent(intent);
    }

    private static void putFirst(Intent intent, String key, String[] values, int index) {
        if (values != null && values.length > index) {
            intent.putExtra(key, values[index]);
        }
    }

    /** 按加密方式（WPA、WEP 或无）加入并连上该网络 */
    protected void wifiConnect(String ssid, String networkEncryption, String password) {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if ("WPA".equalsIgnoreCase(networkEncryption)) {
            config.preSharedKey = "\"" + password + "\"";
        } else if ("WEP".equalsIgnoreCase(networkEncryption)) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        boolean connected = networkId != -1 && wifiManager.enableNetwork(networkId, true);
        Toast.makeText(this, connected ? R.string.wifi_connected : R.string.wifi_connect_failed, Toast.LENGTH_SHORT).show();
    }

    /** 打开 intent，没有能处理的应用时提示 */
    protected void launchIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.ewm_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
