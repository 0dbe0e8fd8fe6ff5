/*
 * Applies per-style layout and text settings to card list items. Each setter reads its options
 * from listStyleSet through ConfigureUtils, using a cssid-prefixed key (for example
 * "5/titleFontSize") alongside a plain key and a default, so the same option can differ between
 * card styles. Callers pass a CardItemViewHolder whose view fields may be null for styles that
 * lack them, and most setters check a field before touching it. setPlayIcon and
 * seBottomCommentView read the same showLogoImage and logoImageAlign keys, so one setting decides
 * whether the play icon or the mark icon appears. initText is the shared step that applies font
 * size, color, spacing and line limit to both title and brief.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.card.BaseCardItemView;
import com.zenbefen.android.factory.views.card.CardItemViewHolder;

import java.util.Map;

public class CardItemUIUtil {

	/**
	 * Sizes the picture container from configured ratios, then loads imgUrl at that size; when no
	 * height ratio is configured, the passed index_pic_width and index_pic_height are used
	 * unchanged.
	 */
	public static void setIndexImage(final Context mContext, int cssid, Map<String, String> listStyleSet, RelativeLayout card_index_img_layout, ImageView image, String imgUrl, int index_pic_width, int index_pic_height, int placeholder, final BaseCardItemView itemView) {
		if (image != null) {
			String imgWidthRadio = ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/imageWidthAsScreenRatio", "imageWidthAsScreenRatio", "1");
			String imgHeightRadio = ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/imageHeightAsWidthRatio", "imageHeightAsWidthRatio", "");
			// Height is width divided by the height value: a width ratio of "0.5" with
			// Variable.WIDTH 1080 gives 540, and a height value of "1.5" gives 540 / 1.5 = 360.
			if (!TextUtils.isEmpty(imgHeightRadio)) {
				// Style 4 keeps the caller's width and only recomputes the height.
				if (cssid != 4) {
					index_pic_width = (int) (ConvertUtils.toFloat(imgWidthRadio) * Variable.WIDTH);
				}
				index_pic_height = (int) (index_pic_width / ConvertUtils.toFloat(imgHeightRadio));
			}
			// Style 1, or a holder without the wrapper layout, sizes the ImageView itself instead
			// of its container.
			if (card_index_img_layout != null && cssid != 1) {
				ViewGroup.LayoutParams layoutlp = card_index_img_layout.getLayoutParams();
				layoutlp.width = index_pic_width;
				layoutlp.height = index_pic_height;
				// Centering is added only when the container sits in a RelativeLayout, and never
				// for style 7.
				if (layoutlp instanceof RelativeLayout.LayoutParams && cssid != 7)
					((RelativeLayout.LayoutParams) layoutlp).addRule(RelativeLayout.CENTER_VERTICAL);
				card_index_img_layout.setLayoutParams(layoutlp);
			} else {
				ViewGroup.LayoutParams imagelp = image.getLayoutParams();
				imagelp.width = index_pic_width;
				imagelp.height = index_pic_height;
				image.setLayoutParams(imagelp);
			}

			if (!TextUtils.isEmpty(imgUrl)) {
				ImageLoaderUtil.loadingImg(mContext, imgUrl, image, placeholder, new ImageLoaderUtil.LoadingImageListener() {

					@Override
					public void onLoadFailed() {
					}

					// Reports the item only once the image is ready; a failed load reports
					// nothing.
					@Override
					public <T> void onResourceReady(T t) {
						if (itemView != null) {
							itemView.upLoadAdData("1");
						}

					}

				}, index_pic_width, index_pic_height);
			}
		}
	}

	/**
	 * Colors the card background and shows a divider under every card except the last one.
	 */
	public static void setCardBaseView(int cssid, Map<String, String> listStyleSet, CardItemViewHolder holder, boolean isInnerTip, int card_content_side_distance, boolean isLast) {
		int card_content_color = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, cssid + "/contentBgColor", "contentBgColor", "#ffffff");
		if (holder.card_item_layout != null) {
			holder.card_item_layout.setBackgroundColor(card_content_color);
		}
		if (holder.mBottomLine != null) {
			if (!isLast) {
				// Assumes the divider's parent is a LinearLayout; any other params type throws
				// ClassCastException here.
				LinearLayout.LayoutParams bottom_par = (LinearLayout.LayoutParams) holder.mBottomLine.getLayoutParams();
				// Inner-tip cards get a full-width divider; the others are indented by the side
				// distance at both ends.
				if (isInnerTip) {
					bottom_par.setMargins(0, 0, 0, 0);
				} else {
					bottom_par.setMargins(card_content_side_distance, 0, card_content_side_distance, 0);
				}
				holder.mBottomLine.setLayoutParams(bottom_par);
				int line_color = 0;
				// Without a style map the divider keeps whatever background it already had, though
				// it is still made visible.
				if (listStyleSet != null) {
					line_color = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, cssid + "/contentLineColor", "contentLineColor", "#e0e0e0");
					holder.mBottomLine.setBackgroundColor(line_color);
				}
				Util.setVisibility(holder.mBottomLine, View.VISIBLE);
			} else {
				Util.setVisibility(holder.mBottomLine, View.GONE);
			}
		}
	}

	/**
	 * Inner-tip cards drop side padding, and among them only styles 8, 20, 21 and 23 keep top and
	 * bottom padding. Unlike the other setters, this one requires card_item_layout to be non-null.
	 */
	@SuppressLint("InlinedApi")
	public static void setViewPadding(int cssid, CardItemViewHolder holder, boolean isInnerTip, int card_content_top_distance, int card_content_side_distance) {
		if (isInnerTip) {
			if (cssid == 8 || cssid == 20 || cssid == 21 || cssid == 23) {
				holder.card_item_layout.setPadding(0, card_content_top_distance, 0, card_content_top_distance);
			} else {
				holder.card_item_layout.setPadding(0, 0, 0, 0);
			}
		} else {
			holder.card_item_layout.setPadding(card_content_side_distance, card_content_top_distance, card_content_side_distance,
					card_content_top_distance);
		}
	}

	public static void setCardTitleBrief(int cssid, Map<String, String> listStyleSet, CardItemViewHolder holder, boolean isTitlCanGone, String title, String brief, boolean isBriefHtml, boolean isAD) {
		if (holder.card_title_tv != null) {
			// An empty title is hidden only when the caller allows it; otherwise the title view
			// stays visible with empty text.
			if (TextUtils.isEmpty(title) && isTitlCanGone) {
				Util.setVisibility(holder.card_title_tv, View.GONE);
			} else {
				Util.setVisibility(holder.card_title_tv, View.VISIBLE);
				holder.card_title_tv.setText(title);
				String defaultColor = "#222222";
				// Style 1 defaults to a light title color, all other styles to a dark one.
				if (cssid == 1) {
					defaultColor = "#ffffff";
				}

				int titleFontColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, cssid + "/titleFontColor", "titleFontColor", defaultColor);
				int titleLineDistance = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/titleLineDistance", "titleLineDistance", 4);
				int titleFontSize = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/titleFontSize", "titleFontSize", 16);
				int titleLineNum = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/titleLineNum", "titleLineNum", 2);

				boolean titleShow = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/showTitle", "showTitle", "1"), true);
				// With the title switched off in style 1, the text view still shows, but its
				// background is cleared.
				if (!titleShow && cssid == 1) {
					holder.card_title_tv.setBackgroundColor(Color.TRANSPARENT);
				}

				initText(holder.card_title_tv, titleFontSize, titleFontColor, titleLineDistance, titleLineNum);
			}
		}
		if (holder.card_brief_tv != null) {
			// The brief needs text plus either showBrief or an ad. showBrief defaults on only for
			// style 5, which also defaults to three brief lines instead of one.
			if (!TextUtils.isEmpty(brief) && (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/showBrief", "showBrief", cssid == 5 ? "1" : "0")) || isAD)) {
				
				Util.setVisibility(holder.card_brief_tv, View.VISIBLE);
				
				if (isBriefHtml) {
					holder.card_brief_tv.setText(Html.fromHtml(brief));
				} else {
					holder.card_brief_tv.setText(brief);
				}

				int briefFontColor = ConfigureUtils.getMultiColor(listStyleSet, ConfigureUtils.template_map, cssid + "/briefFontColor", "briefFontColor", "#858585");
				int briefLineDistance = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/briefLineDistance", "briefLineDistance", 0);
				int briefFontSize = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/briefFontSize", "briefFontSize", 14);
				int briefLineNum = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/briefLineNum", "briefLineNum", cssid == 5 ? 3 : 1);
				initText(holder.card_brief_tv, briefFontSize, briefFontColor, briefLineDistance, briefLineNum);
			} else {
				Util.setVisibility(holder.card_brief_tv, View.GONE);
			}

		}
		// This runs after the brief block, so for styles 2 and 3 title alignment hides a brief
		// that was just made visible.
		if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/titleAlign", "titleAlign", "0"))) {
			if ((cssid == 2 || cssid == 3) && holder.card_brief_tv != null) {
				Util.setVisibility(holder.card_brief_tv, View.GONE);
			}
			if (holder.card_title_tv != null) {
				if (cssid != 5) {
					// Weight 1 lets the title take the remaining row width and center vertically;
					// this cast needs LinearLayout params.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.card_title_tv.getLayoutParams();
					lp.weight = 1;
					holder.card_title_tv.setLayoutParams(lp);
					holder.card_title_tv.setGravity(Gravity.CENTER_VERTICAL);
				} else {
					holder.card_title_tv.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			}
		}
	}

	/**
	 * Shows the play icon only for "live" and "vod" modules, then positions it by logoImageAlign.
	 */
	public static void setPlayIcon(int cssid, Map<String, String> listStyleSet, CardItemViewHolder holder, String moudleId) {
		if (holder.card_playBtn_img != null && !TextUtils.isEmpty(moudleId)) {
			if (moudleId.equals("live") || moudleId.equals("vod")) {
				Util.setVisibility(holder.card_playBtn_img, View.VISIBLE);
			} else {
				Util.setVisibility(holder.card_playBtn_img, View.GONE);
			}
			// Styles 2 and 3 default to align 6, which falls to the default case below and hides
			// the icon. Value 6 is the one seBottomCommentView uses to show the mark icon instead.
			int defaultValue = 3;
			if (cssid == 2 || cssid == 3) {
				defaultValue = 6;
			}
			if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/showLogoImage", "showLogoImage", "1"))) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.card_playBtn_img.getLayoutParams();
				int logoImageAlign = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/logoImageAlign", "logoImageAlign", defaultValue);
				switch (logoImageAlign) {
				case 1:
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);// 左上角
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					break;
				case 2:
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);// 左下角
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					break;
				case 3:
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);// 居中
					break;
				case 4:
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 右上角
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					break;
				case 5:
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 右下角
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					break;
				// Any align outside 1 to 5 hides the icon even for a live or vod module, but the
				// params are still reapplied.
				default:
					Util.setVisibility(holder.card_playBtn_img, View.GONE);
					break;
				}
				holder.card_playBtn_img.setLayoutParams(lp);
			}
		} else {
			// A missing play icon view or an empty module id also lands here.
			Util.setVisibility(holder.card_playBtn_img, View.GONE);
		}
	}

	/**
	 * Colors the text as read if the bean is marked read or its content id is in
	 * Variable.READED_ITEM_IDS. The check runs when the posted task runs, not when it is posted.
	 */
	public static void setReadedText(final Context mContext, final TextView text, final CardItemBean bean, final boolean delayed) {
		// bean must be non-null; items with no content id are skipped.
		if (text != null && !TextUtils.isEmpty(bean.getContent_id())) {
			int time = 0;
			if (delayed) {
				time = 500;
			}
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one. The delay is 500 ms when delayed is set, otherwise 0.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Only switches to the read color; nothing here restores the normal color.
					if (bean.isRead() || Variable.READED_ITEM_IDS.contains(bean.getContent_id())) {
						text.setTextColor(mContext.getResources().getColor(R.color.list_item_after_click));
					}
				}
			}, time);
		}
	}

	/**
	 * Ad items are skipped entirely. For other items, each footer field shows only when its flag
	 * is exactly 1, and every flag defaults to 0 (hidden).
	 */
	public static void seBottomCommentView(Context mContext, int cssid, Map<String, String> listStyleSet, CardItemViewHolder holder, CardItemBean bean) {
		if (!bean.isAD()) {
			if (holder.source_tv != null) {
				int showSource = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/showSource", "showSource", 0);
				if (showSource == 1) {
					holder.source_tv.setVisibility(View.VISIBLE);
					// The source text is written only when the source is shown.
					holder.source_tv.setText(bean.getSource_from());
				} else {
					holder.source_tv.setVisibility(View.GONE);
				}
			}
			if (holder.time_tv != null) {
				int showDate = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/showDate", "showDate", 0);
				if (showDate == 1) {
					holder.time_tv.setVisibility(View.VISIBLE);
				} else {
					holder.time_tv.setVisibility(View.GONE);
				}
			}
			if (holder.comment_num_tv != null) {
				int showCommentsNum = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/showCommentsNum", "showCommentsNum", 0);
				if (showCommentsNum == 1) {
					holder.comment_num_tv.setVisibility(View.VISIBLE);
				} else {
					holder.comment_num_tv.setVisibility(View.GONE);
				}
			}
			if (holder.click_num_tv != null) {
				int showClickNum = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/showClickNum", "showClickNum", 0);
				if (showClickNum == 1) {
					holder.click_num_tv.setVisibility(View.VISIBLE);
				} else {
					holder.click_num_tv.setVisibility(View.GONE);
				}
			}
			if (holder.mark_icon != null) {
				boolean showLogoImage = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(listStyleSet, ConfigureUtils.template_map, cssid + "/showLogoImage", "showLogoImage", "1"));
				if (showLogoImage) {
					// Uses the same keys as setPlayIcon. Only value 6, the default here, loads the
					// module's mark icon; other values leave mark_icon as it was.
					int logoImageAlign = ConfigureUtils.getMultiNum(listStyleSet, ConfigureUtils.template_map, cssid + "/logoImageAlign", "logoImageAlign", 6);
					if (logoImageAlign == 6) {
						CardModuleUtil.getModuleLabModuleResource(mContext, bean.getModule_id(), holder.mark_icon);
					}
				}
			}
		}
	}

	/**
	 * Shows an outlined badge on ad items and hides the marker for everything else.
	 */
	public static void setAMakerData(TextView marker, CardItemBean bean) {
		if (marker != null && bean.isAD()) {
			Util.setVisibility(marker, View.VISIBLE);
			int bg_color;
			// An empty or unparseable mark color falls back to white instead of failing the bind.
			try {
				if (TextUtils.isEmpty(bean.getCard_mark_color())) {
					bg_color = Color.WHITE;
				} else {
					bg_color = Color.parseColor(bean.getCard_mark_color());
				}
			} catch (Exception e) {
				e.printStackTrace();
				bg_color = Color.WHITE;
			}
			GradientDrawable mark_bg = new GradientDrawable();
			// A transparent fill with a 1 dp stroke draws an outline in the mark color, which the
			// text also uses.
			mark_bg.setColor(Color.TRANSPARENT);
			mark_bg.setStroke(Util.dip2px(1), bg_color);
			int r = Util.dip2px(11.5f);
			// The eight values are x and y radii for the four corners, so every corner rounds by
			// 11.5 dp.
			mark_bg.setCornerRadii(new float[] { r, r, r, r, r, r, r, r });
			marker.setBackgroundDrawable(mark_bg);
			marker.setTextColor(bg_color);
			// Empty mark text falls back to the card_promote string.
			marker.setText(TextUtils.isEmpty(bean.getCard_mark()) ? BaseApplication.getInstance().getString(R.string.card_promote) : bean.getCard_mark());
		} else {
			Util.setVisibility(marker, View.GONE);
		}
	}

	/**
	 * setTextSize takes scaled pixels (sp), and the line count caps how far the text wraps.
	 */
	public static void initText(TextView textView, int textSize, int textColor, int textLineDistance, int textLineNum) {
		textView.setTextSize(textSize);
		textView.setTextColor(textColor);
		// The extra spacing comes from Util.toDip with a 1.0 multiplier, so only the added gap
		// changes.
		textView.setLineSpacing(Util.toDip(textLineDistance), 1.0f);
		textView.setMaxLines(textLineNum);
		textView.invalidate();
	}

}
