package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garriza.android.xigotv.R;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Writing in the community: a reply is sent to its post; a reply without content and a post without a section are refused. */
@RunWith(RobolectricTestRunner.class)
public class CommunityEditTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private File data;

    @Before
    public void start() throws Exception {
        data = folder.newFolder("data");
        server = HostExample.startServer(data);
    }

    @After
    public void stop() {
        CreateReplyEditActivity.clearData();
        server.stop();
    }

    private static Activity open(String screen, Bundle bundle) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Go2Util.startDetailActivity(from, "community", screen, null, bundle);
        return HostExample.openNext(from);
    }

    /** Taps the view showing this text, as the user does (the nearest clickable view holding it). */
    private static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString();
    }

    @Test
    public void replySendsTheTextToThePostAndCloses() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        bundle.putString("forumId", "5");
        bundle.putString("title", "美食");
        CommunityReplyEditActivity reply = (CommunityReplyEditActivity) open("CommunityReplyEdit", bundle);
        ((EditText) reply.findViewById(R.id.reply_edit_content)).setText("我也去过");
        tap(reply, "发送");
        HostExample.loop(2000);
        JSONObject sent = JSON.parseArray(new String(Files.readAllBytes(new File(data, "community/bbs_post_create.json").toPath()),
                StandardCharsets.UTF_8)).getJSONObject(0);
        assertEquals("我也去过", sent.getString("content"));
        assertEquals("7", sent.getString("post_fid"));
        assertTrue(reply.isFinishing());
    }

    @Test
    public void replyWithoutContentIsRefused() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        CommunityReplyEditActivity reply = (CommunityReplyEditActivity) open("CommunityReplyEdit", bundle);
        tap(reply, "发送");
        HostExample.loop(500);
        assertEquals("内容不能为空", toast());
        assertFalse(new File(data, "community/bbs_post_create.json").exists());
        assertFalse(reply.isFinishing());
    }

    @Test
    public void postWithoutASectionIsRefused() throws Exception {
        CommunityPostEditActivity post = (CommunityPostEditActivity) open("CommunityPostEdit", new Bundle());
        ((EditText) post.findViewById(R.id.post_edit_content_tv)).setText("路口的灯坏了");
        tap(post, "完成");
        HostExample.loop(500);
        assertEquals("请选择版块", toast());
        assertFalse(new File(data, "community/bbs_post_create.json").exists());
    }
}
