/*
 * Presents a full-width dialog at the bottom of the screen for picking product specifications and
 * a quantity before confirming a purchase. setData builds one group of tappable option chips per
 * specification key, preselects the first value of each group into mData_Select, and fills in
 * price, stock, count limits and the product image. A chip tap recolours its group and records the
 * chosen value. The OK button runs valid(), which needs a selection for every key and a count that
 * is nonzero and not above the stock. It then hands the count, the selection map and the type from
 * setClickType to the OK listener and dismisses.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.BaseDialog;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.shop.entity.GoodsData.GoodsProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopBuyWindow extends BaseDialog implements View.OnClickListener {

    /**
     * These values are meant for setClickType and come back unchanged as the third argument of
     * onOkCLick.
     */
    public static final int BUY_NOW = 1; //立即购买
    public static final int ADD_CART = 2; //加入购物车

    private ImageButton mBtn_Close;
    private TextView mText_Price;
    private TextView mText_Inventory;
    private ShopCountComponent mCountComponent;
    private ImageView mImg_Shop;
    private TextView mText_Ok;
    private LinearLayout mLayout_Specification;
    private TextView mText_Specifcations_Hint;

    private Context mContext;

    /**
     * Maps each specification title to its chips in list order; the chip click handler finds the
     * group through the chip's tag.
     */
    private HashMap<String, TextView[]> mDataMap = new HashMap<String, TextView[]>();

    /**
     * Maps each specification title to the chosen value's text; this same map object is passed to
     * the OK listener.
     */
    private HashMap<String, String> mData_Select = new HashMap<String, String>();

    private Map<String, List<GoodsProperty>> mPropertyData = new HashMap<String, List<GoodsProperty>>();

    private OnOkClickListener mOkListener;

    private Paint mPaint = new Paint();

    /**
     * Hint text that initSpecifTitleAndContent overwrites with a prompt naming every specification
     * key.
     */
    private String mSpecifcation = "请选择颜色、型号";

    private String mColor_Unselect = "#000000";
    private String mColor_Select = "#ff455b";
    private String mColor_Unable = "#999999";

    /**
     * Stays 0 unless setClickType is called before OK is pressed.
     */
    private int mClickType;

    public interface OnOkClickListener {
        void onOkCLick(int count, HashMap<String, String> map, int clickType);
    }

    public ShopBuyWindow(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View view = View.inflate(context, R.layout.shop_buy_window, null);
        setContentView(view);
        this.mContext = context;
        // setContentView has already attached the view, so it has layout params to read back;
        // width becomes the screen width in pixels and height comes from ScreenUtil.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.height = ScreenUtil.getHeight(this.mContext);
        view.setLayoutParams(params);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ShareDialog_Animation);
        initViewAndData(view);
        setListener();
    }

    private void initViewAndData(View parent) {
        mBtn_Close = parent.findViewById(R.id.btn_close);
        mText_Price = parent.findViewById(R.id.text_price);
        mText_Inventory = parent.findViewById(R.id.text_inventory);
        mCountComponent = parent.findViewById(R.id.shopcountcomponent);
        mImg_Shop = parent.findViewById(R.id.img_goods);
        mText_Ok = parent.findViewById(R.id.text_ok);
        mLayout_Specification = parent.findViewById(R.id.layout_specfiall);
        mText_Specifcations_Hint = parent.findViewById(R.id.text_specifcations_hint);
    }

    private void setListener() {
        mText_Ok.setOnClickListener(this);
        mBtn_Close.setOnClickListener(this);
    }

    /**
     * price is in hundredths of the shown amount, so 1999 is displayed as 19.99 after formatting
     * by SmallCarUtils.
     */
    public void setData(Map<String, List<GoodsProperty>> data, int price, String imgstr, int inventory) {
        this.mPropertyData = data;
        // This has to run before the hint is set below, because it rebuilds mSpecifcation from the
        // new keys.
        initSpecifTitleAndContent(mPropertyData);
        mText_Price.setText("￥" + SmallCarUtils.getDigitalString((double) price / 100));
        mText_Inventory.setText("库存数：" + inventory + "件");
        // With zero stock the count starts at 0, so valid() later refuses OK with the stock
        // message; otherwise it starts at 1. The stock also becomes the stepper's upper limit.
        mCountComponent.setCurrentCount(inventory == 0 ? 0 : 1);
        mCountComponent.setMaxCount(inventory);

        // Without specifications the hint is hidden rather than showing an empty prompt.
        if (mPropertyData.isEmpty())
            mText_Specifcations_Hint.setVisibility(View.INVISIBLE);
        else
            mText_Specifcations_Hint.setText(mSpecifcation);

        // The image is loaded as a bitmap from a fixed base URL plus imgstr, with the default
        // goods image shown both while loading and on failure.
        GlideApp.with(mContext)
                .asBitmap()
                .load("http://images.example/" + imgstr)
                .placeholder(R.drawable.shop_goods_default_img)
                .error(R.drawable.shop_goods_default_img)
                .into(mImg_Shop);
    }

    public void setClickType(int clickType) {
        this.mClickType = clickType;
    }

    /**
     * Clearing the views and both maps first keeps chips and selections from an earlier setData
     * from surviving. Groups appear in the iteration order of the caller's map.
     */
    private void initSpecifTitleAndContent(Map<String, List<GoodsProperty>> map) {
        mLayout_Specification.removeAllViews();
        mData_Select.clear();
        mDataMap.clear();

        String specifcation = "请选择";

        for (Map.Entry<String, List<GoodsProperty>> entry : map.entrySet()) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            ShopSpecificationsComponent component = new ShopSpecificationsComponent(mContext);
            component.setSpecifcation(entry.getKey());
            component.setLayoutParams(params);

            // Each key is followed by a list separator, and the last character is cut off
            // afterwards: keys A and B give "请选择A、B、", then "请选择A、B".
            specifcation += entry.getKey() + "、";
            mLayout_Specification.addView(component);
            updateView(entry.getKey(), entry.getValue());
        }

        mSpecifcation = specifcation.substring(0, specifcation.length() - 1);
    }

    /**
     * Adds one titled group of chips to the layout, packing chips into horizontal rows and
     * starting a new row when the next chip would not fit the screen width.
     */
    private void updateView(String title, List<GoodsProperty> list) {
        TextView[] viewMap = new TextView[list.size()];

        // This 15 dp value is used as the gap before each chip and as the top margin of each row,
        // not as a height.
        int viewHeight = ScreenUtil.dipConvertPx(mContext, 15);
        int nLeftOffset = ScreenUtil.dipConvertPx(mContext, 12);
        int nTopOffset = ScreenUtil.dipConvertPx(mContext, 4);

        LinearLayout liner_content = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, viewHeight, 0, 0);
        liner_content.setLayoutParams(params);
        // One params object is shared by every chip in the group; the loop sets it to the same
        // left gap each time.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // count is the running width of the current row, starting with one gap.
        int count = viewHeight;
        for (int i = 0; i < list.size(); i++) {
            viewMap[i] = new TextView(mContext);
            viewMap[i].setText(list.get(i).getPropertyValue());
            params2.setMargins(viewHeight, 0, 0, 0);
            viewMap[i].setTextSize(14);
            viewMap[i].setPadding(nLeftOffset,
                    nTopOffset, nLeftOffset, nTopOffset);
            viewMap[i].setTextColor(Color.parseColor(mColor_Unselect));
            viewMap[i].setBackgroundResource(R.drawable.shop_buy_window_color_bg);
            viewMap[i].setGravity(Gravity.CENTER);
            viewMap[i].setLayoutParams(params2);
            liner_content.addView(viewMap[i]);
            // The tag ties the chip to its group and the id is its index, so ids 0..n-1 repeat
            // across groups; the click handler compares ids only inside the tagged group.
            viewMap[i].setTag(title);
            viewMap[i].setId(i);
            viewMap[i].setOnClickListener(myOnClickListener);

            // The first chip is preselected and recorded, so each non-empty group starts with a
            // selection; an empty list records nothing, and valid() then asks for that key.
            if (i == 0) {
                viewMap[i].setBackgroundResource(R.drawable.shop_buy_window_color_selected_bg);
                viewMap[i].setTextColor(Color.parseColor(mColor_Select));
                mData_Select.put(title, list.get(i).getPropertyValue()); // 初始化选择数据表
            }

            // 是否要另起一行
            count += ScreenUtil.dipConvertPx(mContext, mPaint.measureText(list.get(i).getPropertyValue(), 0,
                    list.get(i).getPropertyValue().length()))
                    + nLeftOffset * 2 + viewHeight;

            // The next chip's width is estimated as its measured text plus padding on both sides
            // plus one gap. With a 1080 px screen, count 1000 and a 120 px chip, 1120 > 1080
            // closes this row and starts a new one.
            if (i < list.size() - 1) {
                float nNeedWidth = ScreenUtil.dipConvertPx(mContext, mPaint.measureText(list.get(i + 1).getPropertyValue(), 0
                        , list.get(i + 1).getPropertyValue().length()))
                        + nLeftOffset * 2 + viewHeight;
                if (nNeedWidth + count > ScreenUtil.getScreenWidth(mContext)) {
                    mLayout_Specification.addView(liner_content);
                    liner_content = new LinearLayout(mContext);
                    // The new row reuses the first row's params, so it gets the same top margin.
                    liner_content.setLayoutParams(params);

                    count = viewHeight;
                }
            }
        }

        // The last row is added after the loop, so each group adds at least one row, even with an
        // empty list.
        mDataMap.put(title, viewMap);
        mLayout_Specification.addView(liner_content);
    }

    /**
     * Repaints the whole group of the tapped chip: the chip whose id matches gets the selected
     * look and its text stored as that group's choice, and every other chip is reset. Tapping the
     * already-selected chip just reapplies the same state.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mDataMap.get(v.getTag()).length; i++) {
                if (mDataMap.get(v.getTag())[i].getId() == v.getId()) {
                    mDataMap.get(v.getTag())[i].setBackgroundResource(R.drawable.shop_buy_window_color_selected_bg);
                    mDataMap.get(v.getTag())[i].setTextColor(Color.parseColor(mColor_Select));
                    mData_Select.put((String) v.getTag(), mDataMap.get(v.getTag())[i].getText().toString());
                } else {
                    mDataMap.get(v.getTag())[i].setBackgroundResource(R.drawable.shop_buy_window_color_bg);
                    mDataMap.get(v.getTag())[i].setTextColor(Color.parseColor(mColor_Unselect));
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.text_ok:
                // A failed check leaves the dialog open so the user can correct the choice; the
                // listener is optional, but a valid OK still dismisses.
                if (!valid()) return;
                if (mOkListener != null)
                    mOkListener.onOkCLick(mCountComponent.getCurrentCount(), mData_Select, mClickType);
                dismiss();
                break;
        }
    }

    /**
     * Checks every specification key for a selection, and the toast names the first key found
     * without one. It then checks the count.
     */
    private boolean valid() {
        for (Map.Entry<String, List<GoodsProperty>> entry : mPropertyData.entrySet()) {
            if (!mData_Select.containsKey(entry.getKey())) {
                ToastUtil.showShort(mContext, "请选择" + entry.getKey());
                return false;
            }
        }

        // A count of 0 (zero stock) or one above the maximum is refused with the out-of-stock
        // message.
        if (mCountComponent.getCurrentCount() > mCountComponent.getMaxCount()
                || mCountComponent.getCurrentCount() == 0) {
            ToastUtil.showShort(mContext, "库存不足");
            return false;
        }

        return true;
    }


    public void setOkListener(OnOkClickListener mOkListener) {
        this.mOkListener = mOkListener;
    }
}
