/*
 * Handles the share event raised by the Youzan SDK's web bridge by opening one of two share
 * screens with the goods' title, description, link and image URL. A null model shows an error
 * toast, and a model without a title or link is dropped without any message. isNewStyle, fixed at
 * construction, chooses which screen opens.
 */
package com.zenbefen.android.factory.util.youzan;

import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.OutLinkMenuActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomToast;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;

public final class ShareEvent extends ShareDataEvent {
    private boolean isNewStyle;

    public ShareEvent(boolean isNewStyle){
        this.isNewStyle=isNewStyle;
    }

    @Override
    public void call(IBridgeEnv hook, GoodsShareModel data) {
        if (data == null) {
            CustomToast.showToast(hook.getActivity(),hook.getActivity().getString(R.string.web_get_sharemsg_error), 0,101);
        } else {
            final String title = data.getTitle();
            final String desc = data.getDesc();
            final String link = data.getLink();
            final String imageUrl = data.getImgUrl();
            if (Util.isEmpty(title) || Util.isEmpty(link)) {
                return;
            }

            // The new style starts OutLinkMenuActivity for a result with request code 2, so the
            // hosting activity gets the result back. The old style passes the same four keys in a
            // Bundle to Go2Util.goShareActivity.
            if (isNewStyle){
                Intent intent=new Intent(hook.getActivity(), OutLinkMenuActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("content",desc);
                intent.putExtra("pic_url",imageUrl);
                intent.putExtra("content_url",link);
                hook.getActivity().startActivityForResult(intent, 2);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("content", desc);
                bundle.putString("content_url", link);
                bundle.putString("pic_url", imageUrl);
                Go2Util.goShareActivity(hook.getActivity(), imageUrl,bundle,null);
            }
        }
    }

}
