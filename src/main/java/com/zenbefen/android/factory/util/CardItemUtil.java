/*
 * Static helpers that style one card list item through the views held in a CardItemViewHolder.
 * Each style value is looked up in listStyleSet under a key of the form "cssid/property", with
 * ConfigureUtils supplying the given default when the key is absent. Each method covers one region
 * of the card: image size and loading, top spacer, background and divider, padding, title and
 * brief text, play icon position, read-state colour and footer fields. Most methods skip holder
 * views that are null. setPlayIcon and seBottomCommentView both read logoImageAlign, so a single
 * value decides between the play icon and the footer mark icon.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;

import java.util.Map;

public class CardItemUtil {
	
	public static void setIndexImage(Context mContext,int cssid,Map<String, String> listStyleSet,ImageView image,String imgUrl,int index_pic_width,int index_pic_height,int options ){
		if(image!=null){
			String imgWidthRadio = ConfigureUtils.getMultiValue(listStyleSet, cssid+"/imageWidthAsScreenRatio","");
			String imgHeightRadio = ConfigureUtils.getMultiValue(listStyleSet, cssid+"/imageHeightAsWidthRatio","");
			if ( !TextUtils.isEmpty(imgWidthRadio) && !TextUtils.isEmpty(imgHeightRadio) ) {
				// Both ratios must be set, or the caller's sizes are kept. Example: widthRatio
				// "0.3" with Variable.WIDTH 1080 gives width 324; heightRatio "1.5" then gives
				// height 324 / 1.5 = 216.
				index_pic_width = (int)(ConvertUtils.toFloat(imgWidthRadio) * Variable.WIDTH); 
				index_pic_height = (int)(index_pic_width / ConvertUtils.toFloat(imgHeightRadio));
			}
			// The view gets the same size that is passed to the loader, so the loaded image is
			// requested at the box it fills.
			ViewGroup.LayoutParams lp = image.getLayoutParams();
			lp.width = index_pic_width;
			lp.height = index_pic_height;
			image.setLayoutParams(lp);
			ImageLoaderUtil.loadingImg(mContext, imgUrl, image, options,index_pic_width,index_pic_height);
		}
	}
	
	/**
	 *  是否显示头部
	 * @param holder
	 */
	public static void showTopView(CardItemViewHolder holder,boolean isFirst,boolean hasTitle,boolean isInnerTip){
		// The spacer is hidden for the first item of a list that has a title and for inner-tip
		// cards. It is shown in every other case.
		if(holder.mTopView!=null){
			if (hasTitle && isFirst) {
				setViewVisibility(holder.mTopView, View.GONE);
			}else {
				if (isInnerTip) {
					setViewVisibility(holder.mTopView, View.GONE);
				}else {
					setViewVisibility(holder.mTopView, View.VISIBLE);
				}
			}
		}
	}
	/**
	 *   设置axml 通用背景属性
	 * @param cssid
	 * @param listStyleSet
	 * @param holder
	 */
	public static void setCardBaseView(int cssid,Map<String, String> listStyleSet,CardItemViewHolder holder,boolean isInnerTip,int card_content_side_distance,boolean isLast){
		// The background colour defaults to white and is also applied to the top spacer, so the
		// spacer matches the card body.
		int contentColor = ConfigureUtils.getMultiColor(listStyleSet, cssid+"/contentBgColor","#ffffff");
		
		if(holder.card_item_layout!=null){
			holder.card_item_layout.setBackgroundColor(contentColor);
		}
		if(holder.mTopView!=null){
			holder.mTopView.setBackgroundColor(contentColor);
		}
		if (holder.mBottomLine != null) {
			// The last item hides its divider. Other items get an inset divider, indented by the
			// side distance on both ends, except inner-tip cards, whose divider runs full width.
			if(!isLast){
				LinearLayout.LayoutParams bottom_par = (LinearLayout.LayoutParams)holder.mBottomLine.getLayoutParams();		
				if (isInnerTip) {
					bottom_par.setMargins(0, 0, 0, 0);
				} else {
					bottom_par.setMargins(card_content_side_distance, 0, card_content_side_distance, 0);
				}
				holder.mBottomLine.setLayoutParams(bottom_par);
				if(listStyleSet!=null){
					holder.mBottomLine.setBackgroundColor(ConfigureUtils.getMultiColor(listStyleSet, cssid + "/contentLineColor", "#e0e0e0"));
				}
				holder.mBottomLine.setVisibility(View.VISIBLE);
			}else{
				holder.mBottomLine.setVisibility(View.GONE);
			}
		}
	}
	/**
	 *  设置内容padding
	 * @param cssid
	 * @param listStyleSet
	 * @param holder
	 * @param isInnerTip
	 */
	@SuppressLint("InlinedApi")
	public static void setViewPadding(int cssid,Map<String, String> listStyleSet,CardItemViewHolder holder,boolean isInnerTip,int card_content_top_distance, int card_content_side_distance,int extraTop,int extraBottom){
		// When extraBottom is 0, the bottom padding is card_content_top_distance used as passed.
		// Otherwise extraBottom goes through Util.toDip.
		int paddingBottom = extraBottom == 0 ? card_content_top_distance : Util.toDip(extraBottom);
		if (isInnerTip) {
			// This method does not null-check card_item_layout, or mTopView outside inner-tip
			// mode, so callers must pass a holder where these views exist.
			holder.card_item_layout.setPadding(0,0,0, 0);
		} else {
			// The top spacer's height is set to the side distance, which gives equal gaps above
			// and beside the content.
			LinearLayout.LayoutParams toppar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, card_content_side_distance);
			holder.mTopView.setLayoutParams(toppar);
			holder.card_item_layout.setPadding(card_content_side_distance, Util.toDip(extraTop), card_content_side_distance,paddingBottom);
		}
	}
	public static void setCardTitleBrief(int cssid,Map<String, String> listStyleSet,CardItemViewHolder holder,boolean isTitlCanGone,String title,String brief,boolean isBriefHtml){
		// 设置标题文字
		if (holder.card_title_tv != null) {
			// The title is hidden only when it is empty and the caller allows hiding. An empty
			// title without that flag still shows as an empty view.
			if (TextUtils.isEmpty(title) && isTitlCanGone) {
				setViewVisibility(holder.card_title_tv, View.GONE);
			} else {
				setViewVisibility(holder.card_title_tv, View.VISIBLE);
				holder.card_title_tv.setText(title);
				String defaultColor = "#222222";
				if (cssid == 1) {
					defaultColor = "#ffffff";
				}
				// The colour lookup also checks ConfigureUtils.template_map under the plain key
				// "titleFontColor". For cssid 1 the last-resort colour is white instead of dark
				// grey.
				int	 titleFontColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, cssid + "/titleFontColor", "titleFontColor",defaultColor);
				int titleLineDistance = ConfigureUtils.getMultiNum(listStyleSet, cssid + "/titleLineDistance", 3);
				int titleFontSize= ConfigureUtils.getMultiNum(listStyleSet, cssid + "/titleFontSize", 16);
				int titleLineNum = ConfigureUtils.getMultiNum(listStyleSet, cssid + "/titleLineNum",2);
				initText(holder.card_title_tv,titleFontSize,titleFontColor,titleLineDistance,titleLineNum);
			}
		}
		if (holder.card_brief_tv!=null) {
			// The brief is shown only when showBrief is exactly 1. Its default of 0 keeps it
			// hidden unless it is configured.
			int showBrief = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/showBrief", "showBrief",0);
			if (showBrief==1) {
				setViewVisibility(holder.card_brief_tv, View.VISIBLE);
				if (isBriefHtml) {
					holder.card_brief_tv.setText(Html.fromHtml(brief));
				}else {
					holder.card_brief_tv.setText(brief);
				}
				int briefFontColor = ConfigureUtils.getMultiColor(listStyleSet, cssid + "/briefFontColor", "#858585");
				int briefLineDistance = ConfigureUtils.getMultiNum(listStyleSet, cssid + "/briefLineDistance", 0);
				int briefFontSize= ConfigureUtils.getMultiNum(listStyleSet, cssid + "/briefFontSize", 12);
				int briefLineNum = ConfigureUtils.getMultiNum(listStyleSet, cssid + "/briefLineNum",1);
				initText(holder.card_brief_tv,briefFontSize,briefFontColor,briefLineDistance,briefLineNum);
			}else {
				setViewVisibility(holder.card_brief_tv, View.GONE);
			}
		}
		// This block runs after the brief block, so for cssid 2 or 3 it hides the brief even when
		// showBrief is 1. The title then takes weight 1, which requires a LinearLayout parent.
		boolean isTitleSmallImg = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet, cssid+"/titleAlign", "0"));
		if (isTitleSmallImg) {
			if((cssid==2 || cssid==3) && holder.card_brief_tv!=null){
				setViewVisibility(holder.card_brief_tv, View.GONE);
			}
			if (holder.card_title_tv!=null) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.card_title_tv.getLayoutParams();
				lp.weight = 1.0f;
				holder.card_title_tv.setLayoutParams(lp);
				holder.card_title_tv.setGravity(Gravity.CENTER_VERTICAL);
			}
		}
	}
	public static void setPlayIcon(int cssid,Map<String, String> listStyleSet,CardItemViewHolder holder,String moudleId){
		// 设置视频的样式
		if (holder.card_playBtn_img != null) {
			// moudleId must not be null. The play button is shown only for "live" and "vod".
			if (moudleId.equals("live") || moudleId.equals("vod")) {
				setViewVisibility(holder.card_playBtn_img, View.VISIBLE);
			} else {
				setViewVisibility(holder.card_playBtn_img, View.GONE);
			}
			int defaultValue = 3;
			if(cssid==2 || cssid==3){
				defaultValue = 6;
			}
			boolean showLogo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet, cssid + "/showLogoImage", "1"));
			if (showLogo) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.card_playBtn_img.getLayoutParams();
				// The default is 3 (centre), or 6 for cssid 2 and 3. Any value outside 1 to 5
				// hides the button even for live or vod; for example, 6 instead shows the module
				// icon in seBottomCommentView.
				int logoImageAlign = ConfigureUtils.getMultiNum(listStyleSet, cssid + "/logoImageAlign", defaultValue);
				switch (logoImageAlign) {
				case 1: //左上
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					break;
				case 2: //左下
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					break;
				case 3: //居中
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					break;
				case 4: //右上
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					break;
				case 5: //右下
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					break;
				default:
					setViewVisibility(holder.card_playBtn_img, View.GONE);
					break;
				}
				holder.card_playBtn_img.setLayoutParams(lp);
			}
		}
	}
		
	
	public static void setReadedText(final  Context mContext,final TextView text,final CardItemBean bean,boolean delayed){
		if(text != null){
			int time = 0;
			if(delayed){
				time = 500;
			}
			// The runnable goes to a Handler on the calling thread's looper and runs after 0 or
			// 500 ms. The read check is made when it runs, so an id added to READED_ITEM_IDS
			// during the delay still counts.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(bean.isRead() || Variable.READED_ITEM_IDS.contains(bean.getContent_id())){
						text.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
					}else{
						text.setTextColor(0xFF333333);
					}
				}
			}, time);
			
		}
	}
	
	public static void seBottomCommentView(int cssid,Map<String, String> listStyleSet,CardItemViewHolder holder,CardItemBean bean){
		if(holder.source_tv!=null){
			// Each footer field is shown only when its flag is exactly 1, and every flag defaults
			// to 0. Of these fields, only source_tv gets its text here.
			int showSource = ConfigureUtils.getMultiNum(listStyleSet, cssid+"/showSource", 0);
			if (showSource==1) {
				holder.source_tv.setVisibility(View.VISIBLE);
				holder.source_tv.setText(bean.getSource_from());
			}else {
				holder.source_tv.setVisibility(View.GONE);
			}
		}
		if (holder.time_tv!=null) {
			int showDate = ConfigureUtils.getMultiNum(listStyleSet, cssid+"/showDate", 0);
			if (showDate==1) {
				holder.time_tv.setVisibility(View.VISIBLE);
			}else {
				holder.time_tv.setVisibility(View.GONE);
			}
		}
		if (holder.comment_num_tv!=null) {
			int showComment = ConfigureUtils.getMultiNum(listStyleSet, cssid+"/showCommentsNum", 0);
			if (showComment==1) {
				holder.comment_num_tv.setVisibility(View.VISIBLE);
			}else{
				holder.comment_num_tv.setVisibility(View.GONE);
			}
		}
		
		if (holder.click_num_tv!=null) {
			int showClick = ConfigureUtils.getMultiNum(listStyleSet, cssid+"/showClickNum", 0);
			if (showClick==1) {
				holder.click_num_tv.setVisibility(View.VISIBLE);
			}else{
				holder.click_num_tv.setVisibility(View.GONE);
			}
		}
		if (holder.mark_icon!=null) {
			boolean isShowIcon = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet, cssid+"/showLogoImage", "1"));
			if (isShowIcon) {
				int defaultValue = 6;
				int align = ConfigureUtils.getMultiNum(listStyleSet, cssid+"/logoImageAlign", defaultValue);
				// Only align 6 sets the module icon. For any other value, mark_icon is left as it
				// is.
				if (align==6) {
					ModuleUtil.getModuleLabModuleResource(bean.getModule_id(), holder.mark_icon);
				}
			}		
		}
	}
	
	/**
	 *   初始化text样式
	 * @param textView
	 */
	public static void initText(TextView textView,int textSize,int textColor,int textLineDistance,int textLineNum){
		// setTextSize with a bare number uses scaled-pixel units. The line spacing adds
		// Util.toDip(textLineDistance) to the normal spacing, with a multiplier of 1.
		textView.setTextSize(textSize);
		textView.setTextColor(textColor);
		textView.setLineSpacing(Util.toDip(textLineDistance), 1.0f);
		textView.setMaxLines(textLineNum);
	}
	/**
	 *   设置视图的显示与隐藏
	 * @param view
	 */
	public static void setViewVisibility(View view,int visibility){
		// setVisibility is called only when the state changes, which avoids redundant calls. view
		// must not be null.
		if (view.getVisibility() != visibility) {
			view.setVisibility(visibility);
		}
	}

}
