/*
 * Fills a card's container view with an optional title header and one inflated row per item of a
 * CardBean, picking the row layout by each item's numeric cssid. bindView is the entry point: it
 * adds the header, records whether this is the first card, then calls addItemLayout, which sets
 * the outer padding and the shared cardWidth before any row builder runs. Each addCard_N_Layout
 * method inflates its layout, looks up child views with a matching getCard_N_Views helper, styles
 * them through CardItemUtil and wires click handlers to the go* navigation methods. Size and
 * spacing settings come from module_data, read once in the constructor. Weather and stock rows
 * fill themselves later from asynchronous callbacks.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.CardGridAdapter;
import com.zenbefen.android.factory.bean.CardBean;
import com.zenbefen.android.factory.bean.CardItemBean;
import com.zenbefen.android.factory.bean.CardPicBean;
import com.zenbefen.android.factory.bean.StackBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CardItemViewHolder;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 卡片类型的View处理类
 */
public class CardBindView {

	/**
	 * Adapter that owns the card list; goDetail calls notifyDataSetChanged on it after an item is
	 * marked as read, so titles are redrawn in their read state.
	 */
	private BaseAdapter adapter;
    /**
     * Module configuration map; the "attrs/..." keys read in initLayoutParams and the "api" entry
     * both come from here.
     */
    private Map<String, String> module_data;
    /**
     * Map parsed from the "api" entry of module_data, or null when module_data is null;
     * getStackData reads the "stock" request URL from it.
     */
    private Map<String, String> api_data;
    private CardBean cBean;
    /**
     * Style settings parsed from the "_listStyleSet" entry; every CardItemUtil styling call
     * receives this same map.
     */
    private Map<String, String> listStyleSet;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Width in pixels that the row images and grids are sized against. addItemLayout recomputes it
     * for each card before building rows, and the slide callbacks read whichever value is current
     * when they run.
     */
    private int cardWidth = 0;
    /**
     * Height-to-width ratio for the cssid 1 and 7 images and the slide rows, read from
     * "attrs/slideScale"; with the default 0.5 a width of 960 gives a height of 480.
     */
    private float cardScale = 0.5f;

    /**
     * Spacing values read from configuration in initLayoutParams, each passed through Util.toDip;
     * both default to 5 before that call.
     */
    private int card_content_top_distance = 0;
	private int card_content_side_distance = 0;
	/**
	 * Factor applied to the computed grid cell width in addCard_8_Layout and also handed to
	 * CardGridAdapter; 1 leaves the width unchanged.
	 */
	private float moduleIconPercent = 1;
	
    /**
     * Database handle used both to store read markers and to fetch weather data.
     */
    private FinalDb fdb;

    /**
     * Parses the configuration maps once and loads the spacing values, so all later bind calls
     * share the same layout settings.
     */
    public CardBindView(Context context, BaseAdapter adapter,Map<String, String> module_data, FinalDb fdb) {
		super();
		mContext = context;
		this.module_data = module_data;
		this.fdb = fdb;
		this.adapter=adapter;

		mInflater = LayoutInflater.from(mContext);
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
		listStyleSet = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "_listStyleSet", ""));
		
		initLayoutParams();
	}
    
    /**
     * Reads the spacing and scale settings in a fixed order inside a single try block. If one
     * value fails to parse, the exception is swallowed, so that field and every field after it
     * keep their initial values.
     */
    private void initLayoutParams() {
		try {
			card_content_top_distance = Util
					.toDip(Integer.valueOf(ConfigureUtils.getMultiValue(
							module_data, "attrs/card_content_top_distance", "5")));
			card_content_side_distance = Util
					.toDip(Integer.valueOf(ConfigureUtils.getMultiValue(
							module_data, "attrs/card_content_side_distance",
							"5")));
			moduleIconPercent = Float.valueOf(ConfigureUtils.getMultiValue(module_data,"attrs/moduleIconPercent", "1"));

			cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/slideScale", "0.5"));

		} catch (Exception e) {
		}

	}
    
    /**
     * True while the card being bound is at position 0. bindView sets it before addItemLayout
     * runs, which uses it to drop the top padding for an edge-to-edge first card.
     */
    private boolean isFirstCard = true;
	public void setisFirstCard(boolean isfirstcard){
	}

    /**
     * 解析数据填充到视图中
     * 
     * @param cardLayout 最外层布局，用于设置padding ,比如外部距离，空隙等
     * @param cardView   中间层布局   
     * @param position		卡片位置
     * @param cBean		数据类
     */
    public void bindView(View cardLayout,  View cardView, int position, CardBean cBean) {
    	// Only an empty container is filled, so calling bind again on a view that already has
    	// children does not add a second header or a duplicate set of rows.
    	if (cBean != null && ((ViewGroup) cardView).getChildCount() < 1) { 
            boolean hasTitle=addHeaderLayout(cardView, cBean);
    		// This must be set before addItemLayout, which reads it to decide the top padding.
    		isFirstCard = position == 0;
    		// A failure while building rows, for example a non-numeric cssid, is printed and stops
    		// the loop. Rows added before the failure stay in the container.
    		try {
    			addItemLayout(cardLayout, cardView, cBean, hasTitle);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }

    @SuppressLint("InflateParams")
	private  boolean addHeaderLayout(View cardView,final CardBean cBean) {
    	CardItemViewHolder hv = new CardItemViewHolder();
    	boolean hasTitle=false;//含有标题时为true
    	View view = mInflater.inflate(R.layout.home_cardnew_header, null);

        getHeaderViews(hv, view);
        String is_title=cBean.getIs_title();
        hv.home_card_header_mark.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850"));
        if(!TextUtils.isEmpty(is_title) && is_title.equals("1")){
            hv.header_text.setText(cBean.getTitle());
            hv.card_item_layout.setVisibility(View.VISIBLE);
            // The more arrow and the click handler appear only when a more link exists; otherwise
            // the arrow is hidden and tapping the header does nothing.
            if(!TextUtils.isEmpty(cBean.getMore_link())){
            	hv.header_more.setVisibility(View.VISIBLE);
            	hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {

		            @Override
		            public void onClickEffective(View v) {
		                goDetailByMore(cBean.getMore_link()); 
		            }
		        });
            }else{
                hv.header_more.setVisibility(View.GONE);
            }
            ((ViewGroup) cardView).addView(view);
            hasTitle = true;
        }
        return hasTitle;
	}

	/**
	 * Sets the outer padding and cardWidth from the two edge flags, then builds each item row in
	 * list order and appends it to the container. A null item list adds nothing.
	 */
	private  void addItemLayout(View cardLayout, View cardView, CardBean cBean, boolean hasTitle) {
        List<CardItemBean> ibs = cBean.getCardItems();
        if(ibs != null){
        	boolean isFirst = true;
        	
        	// Only the string "1" turns either edge flag on; null or any other value turns it off.
        	boolean isOuterTip = "1".equals(cBean.getDingbian_outer_show())?true:false;
        	boolean isInnerTip = "1".equals(cBean.getDingbian_inner_show())?true:false;
        	
        	int lrSpace = Util.toDip(15);
        	int firstSpace = Util.toDip(15);
        	// The outer edge flag removes the side padding, and removes the top padding as well
        	// when this is the first card; other cards keep 15 at the top.
        	if(isFirstCard && isOuterTip){
        		firstSpace = 0;
        	}
        	if(isOuterTip){
        		lrSpace = 0;
        	}
        	cardLayout.setPadding(lrSpace, firstSpace, lrSpace, 0);
        	// Example: with a width of 1080, a side padding of 45 and a side distance of 15, the
        	// inner flag gives 1080 - 90 = 990; without it the result is 1080 - 90 - 30 = 960.
        	if(isInnerTip){
    			cardWidth = Variable.WIDTH - lrSpace * 2;
    		}else{
    			cardWidth = Variable.WIDTH - lrSpace * 2 - card_content_side_distance * 2;
    		}
        	
            int size = ibs.size();
            for (int i = 0; i < size; i++) {
                View carditem = null;
                CardItemBean ib = ibs.get(i);
                // Integer.parseInt throws on a null or non-numeric cssid. That exception escapes
                // to bindView and stops the remaining rows.
                int cssid = Integer.parseInt(ib.getCssid());
                boolean isLast = i == size - 1;
                // A cssid with no case here leaves carditem null, so no row is added. isFirst
                // still becomes false, so the next row is not treated as the first.
                switch (cssid){                
                case 1:
                    carditem = addCard_1_Layout(ib, hasTitle, isFirst,isLast,isInnerTip);
                    break;                
                case 2:
                    carditem = addCard_2_Layout(ib, hasTitle, isFirst,isLast,isInnerTip);
                    break;
                case 3:
                	carditem = addCard_3_Layout(ib, hasTitle, isFirst,isLast,isInnerTip);
                	break;
                case 4:// 三张小图
                	carditem = addCard_4_Layout(ib, hasTitle, isFirst,isLast,isInnerTip);
                	break;
                case 5:
                	carditem = addCard_5_Layout(ib, hasTitle, isFirst,isLast,isInnerTip);
                	break;
                case 6:
                	carditem = addCard_6_Layout(ib, hasTitle, isFirst,isLast,isInnerTip);
                	break;
                case 7:
                	carditem = addCard_7_Layout(ib, hasTitle, isFirst,isLast,isInnerTip);
                	break;
                case 8:// 宫格图标
                    carditem = addCard_8_Layout(ib, hasTitle, isFirst,isLast,isInnerTip);
                    break;
                case 12:// 天气
                	carditem = addCard_12_Layout(ib, hasTitle, isFirst, isLast,isInnerTip);
                	break;
                case 17:// 焦点图
                	carditem = addCard_17_Layout(ib, hasTitle, isFirst, isLast, isInnerTip);
                	break;
                case 19:// 股票行情
                	carditem = addCard_19_Layout(ib, hasTitle, isFirst, isLast, isInnerTip);
                	break;
                }
                isFirst = false;
                
                // The cssid 17 builder can return null when it has no slides, so the null check
                // also covers that case.
                if(carditem != null){
                	((ViewGroup) cardView).addView(carditem);
                }

                
            }
        }
    }    

    
    @SuppressLint({"InflateParams", "InlinedApi"})
	private View addCard_1_Layout(final CardItemBean bean,boolean hasTitle, boolean isFirst, boolean isLast,boolean isInnerTip) {
    	final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_1, null);
        int cssid = 1;
        getCard_1_Views(hv, view);

        // Here showTopView runs before the base styling; the other row builders call it after the
        // padding and title setup.
        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);
        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(cssid, listStyleSet, hv, isInnerTip, card_content_top_distance, card_content_side_distance, 4, 0);

        //设置图标标题简介等信息
        CardItemUtil.setCardTitleBrief(cssid, listStyleSet, hv, true, bean.getTitle(), "",false);
        CardItemUtil.setPlayIcon(cssid,listStyleSet, hv,bean.getModule_id());
       
        //设置首页图片
        String s = bean.getIndexpic() != null?bean.getIndexpic().getUrl():"";
        CardItemUtil.setIndexImage(mContext, cssid, listStyleSet, hv.card_index_img, s,cardWidth, (int)(cardWidth*cardScale),ImageLoaderUtil.loading_400);
        
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
            }
        });

       return view;
    }
    
    @SuppressLint({"InflateParams", "InlinedApi"})
	private  View addCard_2_Layout(final CardItemBean bean,boolean hasTitle, boolean isFirst, boolean isLast,boolean isInnerTip) {
		final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_2, null);
        int cssid = 2;
        getCard_2_Views(hv, view);
 
        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(cssid, listStyleSet, hv, isInnerTip, card_content_top_distance, card_content_side_distance, 0, 0);

        //设置图标标题简介等信息
        CardItemUtil.setCardTitleBrief(cssid, listStyleSet, hv, false, bean.getTitle(), "",false);
        //音视频播放按钮样式
        CardItemUtil.setPlayIcon(cssid,listStyleSet, hv,bean.getModule_id());
        //已读、未读的变色
        CardItemUtil.setReadedText(mContext, hv.card_title_tv, bean, false);
        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);
        CardItemUtil.seBottomCommentView(cssid, listStyleSet, hv, bean);
       
        String s = bean.getIndexpic() != null?bean.getIndexpic().getUrl():"";
        CardItemUtil.setIndexImage(mContext, cssid, listStyleSet, hv.card_index_img, s,Util.toDip(78), Util.toDip(58),0);
        
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
                CardItemUtil.setReadedText(mContext, hv.card_title_tv, bean, true);
            }
        });

        return view;
    }
    
    
    @SuppressLint({"InflateParams", "InlinedApi"})
   	private  View addCard_3_Layout(final CardItemBean bean,boolean hasTitle, boolean isFirst, boolean isLast,boolean isInnerTip) {

    	final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_3, null);
        int cssid = 3;
        getCard_3_Views(hv, view);

        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(cssid, listStyleSet, hv, isInnerTip, card_content_top_distance, card_content_side_distance, 0, 0);

        //设置图标标题简介等信息
        CardItemUtil.setCardTitleBrief(cssid, listStyleSet, hv, false, bean.getTitle(), "",false);
        CardItemUtil.setPlayIcon(cssid,listStyleSet, hv,bean.getModule_id());
        CardItemUtil.setReadedText(mContext, hv.card_title_tv, bean, false);
        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);
        CardItemUtil.seBottomCommentView(cssid, listStyleSet, hv, bean);
       
        String s = bean.getIndexpic() != null?bean.getIndexpic().getUrl():"";
        CardItemUtil.setIndexImage(mContext, cssid, listStyleSet, hv.card_index_img, s,Util.toDip(78), Util.toDip(58),0);
        
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
                CardItemUtil.setReadedText(mContext, hv.card_title_tv, bean, true);
            }
        });

        return view;
    }
   	
   	@SuppressLint({"InflateParams", "InlinedApi"})
   	private  View addCard_4_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,boolean isLast,boolean isInnerTip) {

    	final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_4, null);
        int cssid = 4;
        getCard_4_Views(hv, view);

        List<CardPicBean> pics = bean.getChilds_data();//小图数据
        
        //三张图片的平均宽度
        int picWidth = (int)((Variable.WIDTH - 100 * Variable.DESITY) / 3);
        int picHeight = (int)(picWidth*0.74736842);
        
        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(cssid, listStyleSet, hv, isInnerTip, card_content_top_distance, card_content_side_distance, 0, 0);

        //设置图标标题简介等信息
        CardItemUtil.setCardTitleBrief(cssid, listStyleSet, hv, true, bean.getTitle(), "",false);   
        
        CardItemUtil.setReadedText(mContext, hv.card_title_tv, bean, false);
        
        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);
        
        CardItemUtil.seBottomCommentView(cssid, listStyleSet, hv, bean);
       
      //图片加载
        if(pics!=null && pics.size()>0 && pics.get(0)!=null){
        	CardItemUtil.setIndexImage(mContext, cssid, listStyleSet, hv.pic_1,pics.get(0).getUrl() , picWidth, picHeight,0);
        }
        if(pics!=null && pics.size()>1 && pics.get(1)!=null){
        	CardItemUtil.setIndexImage(mContext, cssid, listStyleSet, hv.pic_2,pics.get(1).getUrl() , picWidth, picHeight,0);
        }
        if(pics!=null && pics.size()>2 && pics.get(2)!=null){
        	CardItemUtil.setIndexImage(mContext, cssid, listStyleSet, hv.pic_3,pics.get(2).getUrl() , picWidth, picHeight,0);
        }
       
        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams)hv.pic_2.getLayoutParams();
        // The density is cast to int before multiplying, so a density of 2.75 gives margins of 20
        // rather than 27.5. Only the middle image gets these side margins, which space it from the
        // outer two.
        par.setMargins((int)Variable.DESITY * 10,0 ,(int)Variable.DESITY * 10,0);
        hv.pic_2.setLayoutParams(par);
        
        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
                CardItemUtil.setReadedText(mContext, hv.card_title_tv, bean, true);
            }
        });

        return view;
    }
    
    
   	@SuppressLint({"InflateParams", "InlinedApi"})
   	private  View addCard_5_Layout(final CardItemBean bean,boolean hasTitle, boolean isFirst,boolean isLast,boolean isInnerTip) {
    	final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_5, null);
        int cssid = 5;
        getCard_5_Views(hv, view);

        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(cssid, listStyleSet, hv, isInnerTip, card_content_top_distance, card_content_side_distance, 0, 4);

        //设置图标标题简介等信息
        CardItemUtil.setCardTitleBrief(cssid, listStyleSet, hv, false, bean.getTitle(), bean.getBrief(),false);

        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);

        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
            }
        });

        return view;
    }
    
    @SuppressLint({"InflateParams", "InlinedApi"})
    private  View addCard_6_Layout(final CardItemBean bean,boolean hasTitle, boolean isFirst,boolean isLast,boolean isInnerTip) {
    	final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_6, null);
        int cssid = 6;
        getCard_6_Views(hv, view);

        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(cssid, listStyleSet, hv, isInnerTip, card_content_top_distance, card_content_side_distance, 4, 0);

        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);

        //设置首页图片
        String s = bean.getIndexpic() != null?bean.getIndexpic().getUrl():"";
        CardItemUtil.setIndexImage(mContext, cssid, listStyleSet, hv.card_index_img, s,cardWidth, (int)(cardWidth*0.92),ImageLoaderUtil.loading_400);

        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
            }
        });

        return view;
    }
    
    @SuppressLint({"InflateParams", "InlinedApi"})
    private  View addCard_7_Layout(final CardItemBean bean, boolean hasTitle, boolean isFirst,boolean isLast,boolean isInnerTip) {
    	final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_7, null);
        int cssid = 7;
        getCard_7_Views(hv, view);

        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(cssid, listStyleSet, hv, isInnerTip, card_content_top_distance, card_content_side_distance, 4, 4);

        //设置图标标题简介等信息
        CardItemUtil.setCardTitleBrief(cssid, listStyleSet, hv, false, bean.getTitle(), bean.getBrief(),true);

        CardItemUtil.setPlayIcon(cssid,listStyleSet, hv,bean.getModule_id());
        
        CardItemUtil.setReadedText(mContext, hv.card_title_tv, bean, false);
        
        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);

        String s = bean.getIndexpic() != null?bean.getIndexpic().getUrl():"";
        CardItemUtil.setIndexImage(mContext, cssid, listStyleSet, hv.card_index_img, s,cardWidth, (int)(cardWidth*cardScale),ImageLoaderUtil.loading_400);

        hv.card_item_layout.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                goDetail(bean);
                CardItemUtil.setReadedText(mContext, hv.card_title_tv, bean, true);
            }
        });

        return view;
    }
    
    @SuppressLint({"InlinedApi", "InflateParams"})
    private  View addCard_8_Layout(CardItemBean bean,boolean hasTitle, boolean isFirst,boolean isLast,boolean isInnerTip) {
    	final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_8, null);
        int cssid = 8;
        getCard_8_Views(hv, view);

        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(cssid, listStyleSet, hv, isInnerTip, 0, 0, 10, 10);
        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);
       
    	final List<CardPicBean>	picbean = bean.getChilds_data();
		if(picbean != null && picbean.size()>0){
			int columnNum = 4;//列数
			int modelsize=picbean.size();
			// Column choice by count: 5 or 10 pictures give 5 columns, 1 to 4 give one column per
			// picture, 6 gives 3, and 7, 8, 9 or 11 give 4.
			if(modelsize%5==0){
				columnNum=5;
			}else{
				if(modelsize<=4){
					columnNum=picbean.size();
				}else if(4<modelsize&&modelsize<7){
					columnNum=3;
				}else if(modelsize>=7){
					columnNum=4;
				}
			}
			int rownum = 0;//行数
			// Rounds up to whole rows: 7 pictures in 4 columns give 7 / 4 + 1 = 2 rows, and 10
			// pictures in 5 columns give exactly 2.
			if(picbean.size()%columnNum == 0){
				rownum = picbean.size()/columnNum;
			}else{
				rownum = picbean.size()/columnNum + 1;
			}
			//宫格宽度：卡片宽度减去列间距(每个10dp)后按列数均分，再乘以moduleIconPercent
			int itemWidth = (int)((cardWidth-10*(columnNum-1)*Variable.DESITY)/columnNum*moduleIconPercent);
			
			CardGridAdapter gAdapter = new CardGridAdapter(mContext,
					module_data, picbean, itemWidth,moduleIconPercent);
			//设置参数
			hv.card_gridview.setNumColumns(columnNum);
			hv.card_gridview.setAdapter(gAdapter);
			// Each row is the cell width plus 15 passed through Util.toDip; 2 rows of 227 with an
			// extra 45 give a height of 544.
			hv.card_gridview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (Util.toDip(15) + itemWidth)*rownum));//每行高度为宫格宽度加15dp
			//监听
			hv.card_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped cell's position indexes the same list the adapter was built from,
					// so the position maps directly to its picture.
					CardPicBean bean = picbean.get(position);
					goDetailByPicItem(bean);
				}
			});		
		}
        return view;
    }
    
  

    @SuppressLint({ "InflateParams", "InlinedApi" })
	private View addCard_12_Layout(CardItemBean bean,boolean hasTitle, boolean isFirst, boolean isLast,boolean isInnerTip) {
    	final CardItemViewHolder hv = new CardItemViewHolder();
    	int cssid = 12;
        View view = mInflater.inflate(R.layout.home_cardnew_12, null);

        getCard_12_Views(hv, view);
        
        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);
        String week = "";
		try {
			// If the date formatting throws, the weekday line stays empty and the rest of the row
			// still builds.
			week = DataConvertUtil.getNowTime("yyyy年MM月dd日") + "    " + DataConvertUtil.dayForWeek(DataConvertUtil.getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The located city name is shown at first; setWeatherView replaces it with the city from
		// the weather data once that data is available.
		hv.card_weather_city.setText(Variable.LOCATION_CITY_NAME);
		hv.card_weather_week.setText(week);
		
		initWeather(hv.card_weather_city, hv.card_weather_temperature, hv.card_weather_details, hv.card_weather_icon);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goWeather(hv); 
			}
		});
        
        return view;
    }
    
    @SuppressLint({ "InflateParams", "InlinedApi" })
   	private View addCard_17_Layout(final CardItemBean bean,boolean hasTitle, boolean isFirst, boolean isLast,boolean isInnerTip) {
    	CardItemViewHolder hv = new CardItemViewHolder();
    	View view = mInflater.inflate(R.layout.home_cardnew_17, null);

        getCard_17_Views(hv, view);
        
        CardItemUtil.setCardBaseView(17, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(17, listStyleSet, hv, isInnerTip, card_content_top_distance, card_content_side_distance, 0, 0);
        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);
        
        int tCount = bean.getChilds_data() == null?0:bean.getChilds_data().size();
        
        SlideImageView slideImageView = tCount==0? null : new SlideImageView(mContext, null,module_data);
        if(slideImageView != null){
            slideImageView.setCursorStyle(0);
            // The slide spans the full screen width, not cardWidth, and its height is that width
            // times cardScale.
            slideImageView.setSize((int) (Variable.WIDTH-0*Variable.DESITY),(int) ((Variable.WIDTH-0*Variable.DESITY) * cardScale));
            slideImageView.setLayoutView(view);
            List<String> titles = new ArrayList<String>();
            for(int i = 0;i < tCount;i++){
            	titles.add(bean.getChilds_data().get(i).getTitle());
            	
            }     
            slideImageView.setTitles(titles);
            // Images are supplied on demand by position through the callback; initImageView reads
            // the child list again at that moment, not when this row is built.
            slideImageView.setImages(tCount, new SlideImageView.LoadImageCallback() {

    			@Override
    			public void loadImage(int pos, SlideImageViewItem slideView) {
    				initImageView(bean.getChilds_data(), pos, slideView,17);
    			}
    		});
        }
        return slideImageView;
    }
    
    /**
     * Stock row: it inflates three name, price and change slots that stay as inflated until the
     * stock request returns.
     */
    private  View addCard_19_Layout(CardItemBean bean,boolean hasTitle, boolean isFirst,boolean isLast,boolean isInnerTip) {
    	final CardItemViewHolder hv = new CardItemViewHolder();
        View view = mInflater.inflate(R.layout.home_cardnew_19, null);
        int cssid = 19;
        getCard_19_Views(hv, view);

        CardItemUtil.setCardBaseView(cssid, listStyleSet, hv, isInnerTip, card_content_side_distance, isLast);
        CardItemUtil.setViewPadding(cssid, listStyleSet, hv, isInnerTip, card_content_top_distance, card_content_side_distance, 0, 0);
        CardItemUtil.showTopView(hv, isFirst, hasTitle, isInnerTip);

        getStackData(hv);
        return view;
    }
    
    
    /**
     * Each getCard_N_Views helper looks up only the child views its layout and its row builder
     * use, after getBaseView has set the shared line and item layout.
     */
    private void getCard_1_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv =(TextView)view.findViewById(R.id.card_title_tv);
        vh.card_index_img = (ImageView)view.findViewById(R.id.card_index_img);
        vh.card_playBtn_img = (ImageView)view.findViewById(R.id.card_playBtn_img);
	}
    

    private void getCard_2_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv =(TextView)view.findViewById(R.id.card_title_tv);
        vh.card_index_img = (ImageView)view.findViewById(R.id.card_index_img);
        vh.card_brief_tv = (TextView)view.findViewById(R.id.card_brief_tv);
        vh.card_playBtn_img = (ImageView)view.findViewById(R.id.card_playBtn_img);
        
        getBottomCommentView(vh, view);
	}
    
    private void getCard_3_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv =(TextView)view.findViewById(R.id.card_title_tv);
        vh.card_index_img = (ImageView)view.findViewById(R.id.card_index_img);
        vh.card_brief_tv = (TextView)view.findViewById(R.id.card_brief_tv);
        vh.card_playBtn_img = (ImageView)view.findViewById(R.id.card_playBtn_img);
        
        getBottomCommentView(vh, view);
	}
    
    private void getCard_4_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv =(TextView)view.findViewById(R.id.card_title_tv);
        vh.pic_1 = (ImageView)view.findViewById(R.id.pic_1);
        vh.pic_2 = (ImageView)view.findViewById(R.id.pic_2);
        vh.pic_3 = (ImageView)view.findViewById(R.id.pic_3);
        
        getBottomCommentView(vh, view);
	}
    
    private void getCard_5_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_title_tv =(TextView)view.findViewById(R.id.card_title_tv);
        vh.card_brief_tv = (TextView)view.findViewById(R.id.card_brief_tv);
	}
    
    private void getCard_6_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_index_img = (ImageView)view.findViewById(R.id.card_index_img);
	}
    
    private void getCard_7_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_index_img = (ImageView)view.findViewById(R.id.card_index_img);
        vh.card_playBtn_img = (ImageView)view.findViewById(R.id.card_playBtn_img);
        vh.card_title_tv =(TextView)view.findViewById(R.id.card_title_tv);
        vh.card_brief_tv = (TextView)view.findViewById(R.id.card_brief_tv);
	}
    
    private void getCard_8_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.card_gridview = (GridView)view.findViewById(R.id.card_gridview);
	}

    private void getCard_12_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.card_weather_city =(TextView)view.findViewById(R.id.card_12_city);
		vh.card_weather_week = (TextView)view.findViewById(R.id.card_12_week);
		vh.card_weather_temperature = (TextView)view.findViewById(R.id.card_12_temperature);
		vh.card_weather_details = (TextView)view.findViewById(R.id.card_12_weatherdetails);
		vh.card_weather_icon = (ImageView)view.findViewById(R.id.card_12_weathericon);
	}
    
    private void getCard_17_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
	}
    private void getCard_19_Views(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
		// This repeats the card_item_layout lookup that getBaseView has already done.
		vh.card_item_layout = (RelativeLayout)view.findViewById(R.id.card_item_layout);
		vh.card_stock1_name = (TextView)view.findViewById(R.id.card_stock1_name);
		vh.card_stock1_num = (TextView)view.findViewById(R.id.card_stock1_num);
		vh.card_stock1_range = (TextView)view.findViewById(R.id.card_stock1_range);
		vh.card_stock2_name = (TextView)view.findViewById(R.id.card_stock2_name);
		vh.card_stock2_num = (TextView)view.findViewById(R.id.card_stock2_num);
		vh.card_stock2_range = (TextView)view.findViewById(R.id.card_stock2_range);
		vh.card_stock3_name = (TextView)view.findViewById(R.id.card_stock3_name);
		vh.card_stock3_num = (TextView)view.findViewById(R.id.card_stock3_num);
		vh.card_stock3_range = (TextView)view.findViewById(R.id.card_stock3_range);
	}
    private void getHeaderViews(CardItemViewHolder vh, View view) {
		getBaseView(vh, view);
		vh.mTopView = view.findViewById(R.id.card_topview);
        vh.home_card_header_mark = view.findViewById(R.id.home_card_header_mark);
        vh.header_text =(TextView)view.findViewById(R.id.home_card_header_text);
	    vh.header_more = (ImageView)view.findViewById(R.id.home_card_header_more);
	}
    
  
    /**
     * Holds the lookups shared by every layout: the bottom line and the clickable item container
     * that the row builders attach their listeners to.
     */
    private void getBaseView(CardItemViewHolder vh, View view) {
		vh.mBottomLine = view.findViewById(R.id.cardnew_line_e0);
		vh.card_item_layout = (RelativeLayout)view.findViewById(R.id.card_item_layout);
	}
    /**
     * Looks up the source, time, comment count, click count and mark views used by
     * seBottomCommentView; only the cssid 2, 3 and 4 layouts use it.
     */
    private void getBottomCommentView(CardItemViewHolder vh, View view) {
		vh.source_tv=(TextView)view.findViewById(R.id.source_tv);
		vh.time_tv=(TextView)view.findViewById(R.id.time_tv);
		vh.comment_num_tv=(TextView)view.findViewById(R.id.comment_num_tv);
		vh.click_num_tv = (TextView)view.findViewById(R.id.click_num_tv);
		vh.mark_icon=(ImageView)view.findViewById(R.id.mark_icon);
	}

	/**
	 * Navigates to the item through Go2Util, using a default link built from the module id with
	 * the content id as its "id" parameter plus the item's own outlink. It then marks the content
	 * as read and refreshes the list.
	 */
	private void goDetail(final CardItemBean bean) {//点击进入模块详情
		Map<String, String> map = new HashMap<String, String>();
        map.put("id", bean.getContent_id());
        String defaulOutLink = Go2Util.join(bean.getModule_id(),"",map);
        Go2Util.goTo(mContext, defaulOutLink, bean.getOutlink(), "", null);
        // Posting defers the database write and the adapter refresh to a later turn of the current
        // thread's message loop, so they run after the click has started navigation.
        new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				ReadedUtil.saveReaded(fdb, "news", bean.getContent_id());
				adapter.notifyDataSetChanged();//刷新适配器
			}
		});
	}
	
	private void goDetailByMore(String morelink) {
		Go2Util.goTo(mContext, "", morelink, "", null);
	}
	
	private void goDetailByPicItem(CardPicBean bean) {
		Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
	}
	
	/**
	 * Opens the weather module through a link built by Go2Util.join with no parameters; the holder
	 * argument is not read.
	 */
	private void goWeather(CardItemViewHolder hv){
		String outlink = Go2Util.join("weather","Weather", null);
		Go2Util.goTo(mContext, outlink, "", "", null);
	}
	/**
	 * Weather data shared by every weather row this binder builds; once one request succeeds,
	 * later rows are filled from it without a new request.
	 */
	private WeatherBean bean;

	@SuppressLint("HandlerLeak")
	private void initWeather(final TextView city,final TextView temperature,final TextView brief,final ImageView weathericon) {
		//已有天气数据时直接显示，否则去获取
		if(bean != null ){
			setWeatherView(city, temperature, brief, weathericon);
		}else {
			WeatherProcessor processor = new WeatherProcessor();
			processor.getWeather(fdb,new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					// What 1 and 3 both carry a list of WeatherBean objects, and only the first
					// entry is used. What 0 and any other code leave the views unchanged.
					switch(msg.what){
					case 0:
						break;
					case 1:
					case 3:
						// A bad payload or a failure inside setWeatherView is swallowed here, so
						// the row keeps its date and its initial city text.
						try {
							List<WeatherBean> data_list = (List<WeatherBean>)msg.obj;
							if(data_list != null && data_list.size() > 0){
								bean = data_list.get(0);
								setWeatherView(city, temperature, brief, weathericon);
							}
						} catch (Exception e) {
						}
						break;
					}
				}
			});
		}
	}
	
	/**
	 * Expects the weather data to be set and its image URL list to have at least one entry; the
	 * icon is loaded from the first URL at 50 by 50 scaled sizes.
	 */
	private void setWeatherView(TextView city,TextView temperature,TextView brief,ImageView weathericon){
		city.setText(bean.getCity_name());
		temperature.setText(bean.getTemp_range());
		brief.setText(bean.getWeather_brief());
		ImageLoaderUtil.loadingImg(mContext, bean.getImage_url_list().get(0),weathericon, R.drawable.card_weather_weather_img, Util.toDip(50), Util.toDip(50));
	}
	
	/**
	 * Loads one slide's image, using a loading placeholder when the URL is empty, and makes a tap
	 * on that image open the picture's outlink.
	 */
	private void initImageView(final List<CardPicBean> childs_data, final int pos, SlideImageViewItem slideItem,int cssid) {	
		ImageView imageView = slideItem.getImageView();
		String imgurl = childs_data.get(pos).getUrl();
		
		if(!TextUtils.isEmpty(imgurl)){
	        // The slide image is requested at cardWidth by cardWidth * cardScale, while the slide
	        // view itself was sized to the full screen width.
	        CardItemUtil.setIndexImage(mContext, cssid, listStyleSet, imageView, childs_data.get(pos).getUrl(),cardWidth, (int)(cardWidth*cardScale),ImageLoaderUtil.loading_400);
		}else{
			imageView.setImageResource(ImageLoaderUtil.loading_50);
		}
		
        imageView.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) { 
        		CardPicBean bean = childs_data.get(pos);
        		goDetailByPicItem(bean);
            }
        });
	}

	/**
	 * Requests the configured stock URL and fills the three slots only when the parsed list has
	 * exactly three entries; any other count leaves the row as inflated.
	 */
	private void getStackData(final CardItemViewHolder holder){
        String url = ConfigureUtils.getMultiValue(api_data, "stock", "");
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                List<StackBean> stackList = CardJosnUtil.parseStack(json);
                if(stackList != null && stackList.size() == 3){
					setStockView(holder.card_stock1_name,holder.card_stock1_num,holder.card_stock1_range,stackList.get(0));
					setStockView(holder.card_stock2_name,holder.card_stock2_num,holder.card_stock2_range,stackList.get(1));
					setStockView(holder.card_stock3_name,holder.card_stock3_num,holder.card_stock3_range,stackList.get(2));
				}
            }
        }, null);
    }

    /**
     * Sets the name, price and change text, and gives price and change one color for a rising
     * entry and another otherwise.
     */
    private void setStockView(TextView name,TextView price,TextView range,StackBean bean){
		name.setText(bean.getName());
		price.setText(bean.getNowPrice());
		range.setText(bean.getRange());
		if(bean.getRise()){
			price.setTextColor(Color.parseColor("#fe3232"));
			range.setTextColor(Color.parseColor("#fe3232"));
		}else{
			price.setTextColor(Color.parseColor("#06a95a"));
			range.setTextColor(Color.parseColor("#06a95a"));
		}
	}

}
