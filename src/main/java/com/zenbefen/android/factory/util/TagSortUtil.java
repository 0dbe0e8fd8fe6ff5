/*
 * Drives a column-sorting panel shown inside tabView above a ViewPager: one grid holds selected
 * tags that can be reordered or removed, and a second grid holds hidden tags that can be added
 * back. setHeaderView must be called before initPopWindow, resetData or update, because each uses
 * the top layout, the arrow view or the pager. update toggles the panel; on closing it calls save,
 * which writes both lists through ColumnSortUtil and reports the new list and index to ITagSort. A
 * move between the grids adds the item, hidden, to the target adapter, animates a bitmap copy of
 * the cell across the window, then reveals the item and removes it from the source.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.TabCustomAdapter;
import com.zenbefen.android.factory.adapter.TabDragAdapter;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.drag.DragGridView;
import com.zenbefen.android.factory.views.drag.OtherGridView;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class TagSortUtil {

	/**
	 * Receives the saved selected list and the index to show once the panel closes.
	 */
	public interface ITagSort {
		public abstract void callBack(ArrayList<TagBean> list, int position);
	}

	/**
	 * Selected tags, which are handed to the drag adapter; the constructor and resetData replace
	 * this reference.
	 */
	private List<TagBean> list = new ArrayList<TagBean>();
	private LinearLayout tabView;
	private Context mContext;
	private int position;
	private ViewPager viewPager;
	private ITagSort listener;
	private String sign;//模块sign
	/**
	 * Id of the tag at the starting position; save searches the reordered list for it to find that
	 * tag's new index, and the drag adapter is given it as well.
	 */
	private String oldId;//传入的id
	private View sortRightView;
	/**
	 * True while the selected grid shows delete marks and allows dragging; the finish button, a
	 * long press and resetData switch it.
	 */
	private boolean isDeleteState;
	/**
	 * Hidden tags read from ColumnSortUtil; shown in the lower grid and saved after the selected
	 * ones.
	 */
	private List<TagBean> hide_list = new ArrayList<TagBean>();
	private boolean isShow = false;
	/**
	 * Default column list supplied through setNetList; the reset dialog writes it to the store
	 * before reloading.
	 */
	private List<TagBean> net_list = new ArrayList<TagBean>();
	/**
	 * Set while a move between the grids is pending or animating, so taps and drag deletes are
	 * ignored until onAnimationEnd or a fallback branch clears it.
	 */
	private boolean isMove = false;
	private ColumnSortUtil sortUtil;

	private DragGridView tab_drag_gridview;
	private TabDragAdapter drag_adapter;
	private OtherGridView tab_custom_gridview;
	private LinearLayout tab_custom_layout;
	private TabCustomAdapter hide_adapter;
	private Animation animIn;
	private Animation animOut;

	private RelativeLayout tab_sort_top_layout;

	/**
	 * oldId is taken only when position is inside the list, otherwise it stays null; the hidden
	 * list is loaded at once, so fdb and sign must already be usable.
	 */
	public TagSortUtil(List<TagBean> list, LinearLayout tabView, Context mContext, int position, ITagSort listener, FinalDb fdb, String sign) {
		super();
		this.list = list;
		this.tabView = tabView;
		this.mContext = mContext;
		this.position = position;
		this.listener = listener;
		this.sign = sign;
		if (list != null && list.size() > position) {
			this.oldId = list.get(position).getId();
		}
		animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_in);
		animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out);
		sortUtil = new ColumnSortUtil(fdb, sign);
		setHideList();
	}

	public void setNetList(List<TagBean> net_list) {
		this.net_list = net_list;
	}

	/**
	 * Replaces both lists and leaves delete mode. If initPopWindow has not built the grids yet it
	 * is called first. Existing adapters get the new lists instead of being rebuilt.
	 */
	public void resetData(List<TagBean> list, int position) {
		this.list = list;
		this.position = position;
		if (list != null && list.size() > position) {
			this.oldId = list.get(position).getId();
		}
		setHideList();
		if (tab_drag_gridview == null || tab_custom_gridview == null) {
			initPopWindow();
		}
		//重置数据
		if (drag_adapter != null) {
			drag_adapter.setListDate(list);
			drag_adapter.setOldId(oldId);
			drag_adapter.notifyDataSetChanged();
		} else {
			drag_adapter = new TabDragAdapter(mContext, list);
			drag_adapter.setOldId(oldId);
			tab_drag_gridview.setAdapter(drag_adapter);
		}

		if (hide_adapter != null) {
			hide_adapter.setListDate(hide_list);
			hide_adapter.notifyDataSetChanged();
		} else {
			hide_adapter = new TabCustomAdapter(mContext, hide_list);
			tab_custom_gridview.setAdapter(hide_adapter);
		}
		((TextView) tab_sort_top_layout.findViewById(R.id.tab_finish)).setText(mContext.getString(R.string.mix_sort_delete));
		drag_adapter.setShowDelete(false);
		isDeleteState = false;
		tab_drag_gridview.setDragEnable(false);
	}

	public boolean stateIsShow() {
		return isShow;
	}

	//设置上下拉的箭头和布局
	public void setHeaderView(View sortRightView, RelativeLayout tab_sort_top_layout, ViewPager viewPager) {
		this.tab_sort_top_layout = tab_sort_top_layout;
		this.sortRightView = sortRightView;
		this.viewPager = viewPager;
	}

	public boolean update() {
		return update(true, -1);
	}

	/**
	 * Opening shows the header and panel, rotates the arrow from 0 to 45 degrees and hides the
	 * pager; closing reverses this and saves. Returns the new isShow, so true means the panel is
	 * now open.
	 */
	public boolean update(boolean needCallBack, int position) {
		if (isShow) {
			Util.setVisibility(tab_sort_top_layout, View.GONE);
			Util.setVisibility(tabView, View.GONE);
			tabView.startAnimation(animOut);
			sortRightView.startAnimation(getRotateAnim(45f, 0f));
			// save runs before isShow flips. A position other than -1 selects that index directly.
			save(needCallBack, position);
			viewPager.setVisibility(View.VISIBLE);
		} else {
			Util.setVisibility(tab_sort_top_layout, View.VISIBLE);
			Util.setVisibility(tabView, View.VISIBLE);
			tabView.startAnimation(animIn);
			sortRightView.startAnimation(getRotateAnim(0f, 45f));
			viewPager.setVisibility(View.INVISIBLE);
		}
		isShow = !isShow;
		return isShow;
	}

	/**
	 * Replaces hide_list with a fresh list from the store; an adapter built earlier only sees it
	 * once resetData passes it in.
	 */
	public void setHideList() {
		hide_list = sortUtil.getHideColumns();
	}

	/**
	 * Moves a selected tag to the hidden grid. Index 0 is never moved, so the first tag always
	 * stays selected. Tags that isSubscribeColumn accepts are dropped from the list without
	 * animation and are not added to the hidden grid.
	 */
	public void onDragDelete(View view, final int position) {
		if (isMove) {
			return;
		}
		// Snapshots the tapped cell into a new ImageView before the index check.
		final ImageView moveImageView = getView(view);
		if (position <= 0 || moveImageView == null) {// 第一项不能delete
			return;
		}
		isMove = true;
		TextView newTextView = (TextView) view.findViewById(R.id.life_sort_drag_item_title);
		final TagBean channel = drag_adapter.getTagList().get(position);
		final int[] startLocation = new int[2];
		newTextView.getLocationInWindow(startLocation);
		// Clears the subscribed flag in both branches below.
		if ("1".equals(channel.getIs_dy())) {
			channel.setIs_dy("0");
		}
		if (sortUtil.isSubscribeColumn(channel)) {//订阅类栏目直接从list中删除
			isMove = false;
			channel.setSubscribe("");
			drag_adapter.getTagList().remove(position);
			drag_adapter.notifyDataSetChanged();
		} else {
			// The item is added invisible so the hidden grid lays out a cell for it; the 50 ms
			// delay gives that layout time to run before the end point is read from the last
			// visible child.
			hide_adapter.setVisible(false);
			hide_adapter.addItem(channel);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// If the target child is not laid out yet the move is completed at once,
					// without the animation.
					try {
						int[] endLocation = new int[2];
						// 获取终点的坐标
						tab_custom_gridview.getChildAt(tab_custom_gridview.getLastVisiblePosition()).getLocationInWindow(endLocation);
						// setRemove only records the index; the adapter's remove() in
						// onAnimationEnd takes the item out.
						drag_adapter.setRemove(position);
						MoveAnim(moveImageView, startLocation, endLocation, channel, tab_drag_gridview);
						Util.setVisibility(tab_custom_layout, View.VISIBLE);
					} catch (Exception e) {
						drag_adapter.setRemove(position);
						drag_adapter.remove();
						hide_adapter.setVisible(true);
						hide_adapter.notifyDataSetChanged();
						Util.setVisibility(tab_custom_layout, View.VISIBLE);
						isMove = false;
					}
				}
			}, 50L);
		}
	}

	/**
	 * Builds the panel by inflating the layout into tabView, replacing anything already there,
	 * then creates both adapters and wires the listeners. With a null or empty list it only shows
	 * a toast and leaves the grid fields unset.
	 */
	public void initPopWindow() {
		if (list == null || list.size() == 0) {
			showToast(mContext.getString(R.string.no_data));
			return;
		}
		final TextView tabFinishOfMenu = (TextView) tab_sort_top_layout.findViewById(R.id.tab_finish);
		tabFinishOfMenu.setText(mContext.getString(R.string.mix_sort_delete));
		TextView tab_reset = (TextView) tab_sort_top_layout.findViewById(R.id.tab_reset);
		tab_reset.setText(mContext.getString(R.string.mix_reset_default));
		// The main colour comes from the template config, with black as the fallback, and is used
		// for both the reset text and its rounded outline.
		int main_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#000000");
		tab_reset.setTextColor(main_color);
		ThemeUtil.setStrokeBg(tab_reset, main_color, Util.toDip(20));
		View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.tab_sort_layout, null, false);
		tab_drag_gridview = (DragGridView) popupWindow_view.findViewById(R.id.tab_drag_gridview);
		tab_custom_gridview = (OtherGridView) popupWindow_view.findViewById(R.id.tab_custom_gridview);
		tab_custom_layout = (LinearLayout) popupWindow_view.findViewById(R.id.tab_custom_layout);
		LinearLayout tab_layout = (LinearLayout) popupWindow_view.findViewById(R.id.tab_layout);
		// In the tabbed main UI, outside "more" modules, bottom padding keeps the grids clear of
		// the bottom menu; the height is menuActualHeight, else menuHeight, else 0.
		if(ConfigureUtils.getMainUI() == MainUI.tabbed && !ConfigureUtils.isMoreModule(sign)){
			try {
				int tempMenuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
				tab_layout.setPadding(0, 0, 0, Util.toDip(tempMenuHeight));
			} catch (Exception e) {
			}
		}
		drag_adapter = new TabDragAdapter(mContext, list);
		hide_adapter = new TabCustomAdapter(mContext, hide_list);
		tab_custom_gridview.setAdapter(hide_adapter);
		drag_adapter.setOldId(oldId);
		tab_drag_gridview.setAdapter(drag_adapter);
		if (tabView.getChildCount() > 0) {
			tabView.removeAllViews();
		}
		tabView.addView(popupWindow_view);
		tabView.setFocusable(true);
		tabView.setFocusableInTouchMode(true);
		// The back key, while the panel has focus, closes it through update, which also saves.
		tabView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isHandle = false;
				//如果是返回键,直接返回到底部页面
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					update();
					isHandle = true;
				}
				return isHandle;
			}
		});

		// Switches delete mode: the label alternates between the delete and finish texts, and
		// delete marks and dragging are turned on or off together.
		tabFinishOfMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (isDeleteState) {
					tabFinishOfMenu.setText(mContext.getString(R.string.mix_sort_delete));
					drag_adapter.setShowDelete(false);
					isDeleteState = false;
					tab_drag_gridview.setDragEnable(false);
				} else {
					tabFinishOfMenu.setText(mContext.getString(R.string.mix_over));
					drag_adapter.setShowDelete(true);
					isDeleteState = true;
					tab_drag_gridview.setDragEnable(true);
				}
			}
		});

		tab_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle(mContext.getString(R.string.mix_reset_dialog));
				dialog.addButton(mContext.getString(R.string.mix_cancle), null);
				dialog.addButton(mContext.getString(R.string.mix_ok), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Writes net_list as the full column set, then reloads the selected and
						// hidden tags from the store while keeping the current position.
						sortUtil.updateAllColumn(net_list);
						resetData(sortUtil.getSelectedTags(), position);
					}
				});
				dialog.show();
			}
		});

		// A long press enters delete mode; returning false leaves the event unconsumed here.
		this.tab_drag_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isDeleteState) {
					tabFinishOfMenu.setText(mContext.getString(R.string.mix_over));
					tab_drag_gridview.setDragEnable(true);
					drag_adapter.setShowDelete(true);
					isDeleteState = true;
				}
				return false;
			}
		});
		// Outside delete mode, a tap closes the panel and selects the tapped index directly.
		this.tab_drag_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				if (!isDeleteState) {
					update(true, position);
				}
			}
		});
		this.tab_drag_gridview.setOnDragDeleteListener(new DragGridView.IDragDeleteListener() {

			@Override
			public void dragDelete(ViewGroup view, int position) {
				onDragDelete(view, position);
			}
		});
		// Reverse of onDragDelete: a hidden tag is marked subscribed, added invisible to the
		// selected grid, and after 50 ms animated to the last visible selected cell. No index is
		// exempt here.
		this.tab_custom_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				if (isMove) {
					return;
				}
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					TextView newTextView = (TextView) view.findViewById(R.id.sort_hide_item);
					final int[] startLocation = new int[2];
					newTextView.getLocationInWindow(startLocation);
					final TagBean tagBean = ((TabCustomAdapter) parent.getAdapter()).getItem(position);
					drag_adapter.setVisible(false);
					tagBean.setIs_dy("1");
					drag_adapter.addItem(tagBean);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								int[] endLocation = new int[2];
								// 获取终点的坐标
								tab_drag_gridview.getChildAt(tab_drag_gridview.getLastVisiblePosition()).getLocationInWindow(endLocation);
								hide_adapter.setRemove(position);
								MoveAnim(moveImageView, startLocation, endLocation, tagBean, tab_custom_gridview);
							} catch (Exception e) {
								// If no child can be measured, the item is moved without animation
								// and isMove is cleared here.
								hide_adapter.setRemove(position);
								hide_adapter.remove();
								drag_adapter.setVisible(true);
								drag_adapter.notifyDataSetChanged();
								isMove = false;
							}
						}
					}, 50L);
				}
			}
		});
	}

	/**
	 * Clears the store and writes the selected list first, then the hidden list. An explicit
	 * position wins; otherwise the index of oldId is used, and if it is not found this.position
	 * keeps its earlier value. Before the callback the index is clamped to the last item: with 5
	 * items and position 7 it becomes 4.
	 */
	public void save(boolean needCallBack, int position) {
		// The cast requires getTagList to return an ArrayList; any other List type throws
		// ClassCastException.
		ArrayList<TagBean> newList = (ArrayList<TagBean>) drag_adapter.getTagList();
		//计算进来时传递的id对应的数据新的位置
		if (position != -1) {
			this.position = position;
		} else if (newList != null) {
			for (int i = 0; i < newList.size(); i++) {
				if (TextUtils.equals(oldId, newList.get(i).getId())) {
					this.position = i;
					break;
				}
			}
		}
		//重新排序后需要更新数据库的位置
		sortUtil.deleteAllColumn();
		sortUtil.saveAllColumn(newList);
		ArrayList<TagBean> deleteList = (ArrayList<TagBean>) hide_adapter.getChannnelLst();
		if (deleteList != null && !deleteList.isEmpty()) {
			sortUtil.saveAllColumn(deleteList);
		}
		//需要更新界面
		if (needCallBack && listener != null) {
			if (this.position > newList.size() - 1) {
				this.position = newList.size() - 1;
			}
			listener.callBack(newList, this.position);
		}
	}

	/**
	 * destroyDrawingCache forces a fresh cache, and the bitmap is copied from it before caching is
	 * turned off again.
	 */
	private ImageView getView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(mContext);
		iv.setImageBitmap(cache);
		return (iv);
	}

	//两个GridView之间移动栏目的动画
	@SuppressLint("NewApi")
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final TagBean moveChannel, final GridView clickGridView) {
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		moveAnimation.setDuration(200L);// 动画时间
		// 创建透明度动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		alphaAnimation.setDuration(200L); // 动画时间
		// 两个动画同时
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false); // 动画效果执行完毕后，视图对象不保留在终止的位置。
		moveAnimationSet.addAnimation(moveAnimation);
		moveAnimationSet.addAnimation(alphaAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				if (clickGridView instanceof DragGridView) {//从拖拽的界面移到隐藏的界面
					hide_adapter.setVisible(true);
					hide_adapter.notifyDataSetChanged();
					drag_adapter.remove();
				} else {
					drag_adapter.setVisible(true);
					drag_adapter.notifyDataSetChanged();
					hide_adapter.remove();
				}
				isMove = false;
			}
		});
	}

	/**
	 * 在窗口根布局中添加用于移动动画的容器
	 * @return
	 */
	private ViewGroup getMoveViewGroup() {
		// mContext must be an Activity, or this cast throws.
		ViewGroup moveViewGroup = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(mContext);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	// 把移动的VIEW放入对应ViewGroup布局容器的初始位置
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/**
	 * Rotates about the view's centre over 500 ms and keeps the final angle, so the arrow stays at
	 * 45 degrees while the panel is open.
	 */
	private RotateAnimation getRotateAnim(Float from, Float to) {
		RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setStartOffset(0);
		return animation;
	}

	private void showToast(String msg) {
		CustomToast.showToast(mContext, msg, 0);
	}
}
