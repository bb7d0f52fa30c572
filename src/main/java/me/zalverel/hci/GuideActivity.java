/*
 * Runs a four-page onboarding pager whose pages are full-screen ImageViews built on demand from
 * guideImages. Page changes come back through the indicator to onPageSelected, which relabels the
 * enter button on the last page. Leaving goes through onClick, from either the button or a tap on
 * the last image, and the back key is not passed on to the default handling.
 */
package me.zalverel.hci;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.zalverel.utils.UserPrefs;
import me.zalverel.views.CirclePageIndicator;

/**
 * Onboarding pager over guideImages, shown while GuideFirst is unset (the first run); leaving it
 * stores GuideFirst=false and opens MainActivity. Later runs go straight to MainActivity. A link
 * opened on the device (hci://...) comes here and goes on to MainActivity as "uriData".
 */
public class GuideActivity extends BaseAppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    ViewPager viewPager;
    GuidePagerAdapter pagerAdapter;
    CirclePageIndicator indicator;
    TextView enterButton;

    /**
     * Page order of the guide; its length sets the page count and which index counts as the last
     * page (3 for these four).
     */
    private int[] guideImages = new int[]{
            R.drawable.ico_guide1
            , R.drawable.ico_guide2
            , R.drawable.ico_guide3
            , R.drawable.ico_guide4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 引导页只在首次启动时显示，之后直接进主页面
        if (!(boolean) UserPrefs.getInstance().get("GuideFirst", true)) {
            // getDataString is null when the activity was not opened from a link, so uriData is
            // then null as well.
            startActivity(new Intent(this, MainActivity.class).putExtra("uriData", getIntent().getDataString()));
            finish();
            return;
        }
        // Reached only on the first run; returning users finish before any layout is inflated.
        setContentView(R.layout.view_guide_ui);
        initViews();
    }

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        enterButton = (TextView) findViewById(R.id.textEnter);
        indicator.setOnPageChangeListener(this);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        indicator.notifyDataSetChanged();
        enterButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from the enter button and from the last page's image (given id imgGuide in
        // createPageView) take the same path out.
        switch (v.getId()) {
            case R.id.imgGuide:
            case R.id.textEnter:
                UserPrefs.getInstance().put("GuideFirst", false);
                startActivity(new Intent(this, MainActivity.class).putExtra("uriData", getIntent().getDataString()));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four images, position 3 shows completeStr and positions 0 to 2 show jumpStr.
        if (position == (guideImages.length - 1)) {
            enterButton.setText(R.string.completeStr);
        } else {
            enterButton.setText(R.string.jumpStr);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public int getCount() {
            return guideImages == null ? 0 : guideImages.length;
        }

        /**
         * Builds one page: the ImageView is added to the container and also returned as the page
         * key, which is why isViewFromObject compares by identity and destroyItem removes the key
         * as a View.
         */
        public View createPageView(ViewGroup container, int position) {
            View view;
            ImageView imageView;

            imageView = new ImageView(GuideActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setTag(position);
            imageView.setImageResource(guideImages[position]);
            // Only the last page is clickable; its image gets the imgGuide id so onClick treats a
            // tap on it like the enter button.
            if (position == (guideImages.length - 1)) {
                imageView.setId(R.id.imgGuide);
                imageView.setOnClickListener(GuideActivity.this);
            }
            container.addView(imageView);
            view = imageView;
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the default back handling that would close the guide
        // does not run; the user leaves through the button or the last image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
