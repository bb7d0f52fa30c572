package me.zalverel.views.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.zalverel.bean.GiftInfoBean;
import me.zalverel.hci.R;
import me.zalverel.utils.GlideLoadUtils;

/**
 * 直播间的送礼提示条：送礼人头像和昵称、礼物名和图片、连送数。
 * 同一人连续送同一礼物时累加连送数，停送3秒后淡出
 */
public class GiftItemView extends LinearLayout {

    private static final long SHOW_TIME = 3000;

    private ImageView imgHead;
    private TextView tvName;
    private TextView tvGiftName;
    private ImageView imgGift;
    private TextView tvNum;
    private GiftInfoBean.DataBean.ListBean gift;
    private String currentKey;
    private int num;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            AlphaAnimation out = new AlphaAnimation(1f, 0f);
            out.setDuration(300);
            startAnimation(out);
            setVisibility(INVISIBLE);
            currentKey = null;
        }
    };

    public GiftItemView(Context context) {
        this(context, null);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.gift_item_view, this, true);
        imgHead = (ImageView) findViewById(R.id.imgHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvGiftName = (TextView) findViewById(R.id.tvGiftName);
        imgGift = (ImageView) findViewById(R.id.imgGift);
        tvNum = (TextView) findViewById(R.id.tvNum);
        setVisibility(INVISIBLE);
    }

    /**
     * 设置要显示的礼物：name为送礼人，pic为头像，goods_name为礼物名，giftImageUrl为礼物图
     */
    public void setGift(GiftInfoBean.DataBean.ListBean gift) {
        this.gift = gift;
    }

    /**
     * 显示当前礼物并加上连送数。与正在显示的是同一人同一礼物时累加，否则从n重新计
     */
    public void addNum(int n) {
        if (gift == null) {
            return;
        }
        String key = gift.getName() + "|" + gift.getGoods_name();
        removeCallbacks(hideRunnable);
        if (key.equals(currentKey) && getVisibility() == VISIBLE) {
            num += n;
        } else {
            currentKey = key;
            num = n;
            tvName.setText(gift.getName());
            tvGiftName.setText(getResources().getString(R.string.gift_send, gift.getGoods_name()));
            GlideLoadUtils.getInstance().glideLoad(getContext(), gift.getPic(), imgHead, R.drawable.gift_head_default);
            GlideLoadUtils.getInstance().glideLoad(getContext(), gift.getGiftImageUrl(), imgGift, R.drawable.gift_image_default);
            setVisibility(VISIBLE);
            TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            in.setDuration(300);
            startAnimation(in);
        }
        tvNum.setText(getResources().getString(R.string.gift_num, num));
        // The count pops each time it grows.
        ScaleAnimation pop = new ScaleAnimation(1.6f, 1f, 1.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(200);
        tvNum.startAnimation(pop);
        postDelayed(hideRunnable, SHOW_TIME);
    }

    /**
     * 同 addNum
     */
    public void playAnimation(int n) {
        addNum(n);
    }

    /**
     * 同 addNum
     */
    public void play(int n) {
        addNum(n);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideRunnable);
    }
}
