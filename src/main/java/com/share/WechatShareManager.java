/*
 * Builds WeChat share requests for text, pictures, web pages and videos, and sends them through an
 * IWXAPI handle held by one shared manager instance. A caller gets the instance from getInstance,
 * builds a ShareContent with one of the factory methods, and passes it with a scene target to
 * shareByWebchat, which dispatches on the content's share way. Text is sent at once on the calling
 * thread. Picture, web page and video messages are assembled inside a shareAsync background task,
 * where initImage decodes and scales a thumbnail, and the request is then sent from onPostExecute.
 * Every request carries a transaction string made of a type prefix and the current time in
 * milliseconds.
 */
package com.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import me.zalverel.hci.HciApplication;
import me.zalverel.hci.R;
import me.zalverel.utils.ToastUtil;
import me.zalverel.views.htmltext.BitmapUtil;

public class WechatShareManager {

    /**
     * Scene values copied straight into req.scene; shareWebPage also compares against TALK to
     * decide how title and content are laid out.
     */
    public static final int WECHAT_SHARE_TYPE_TALK = 0;// 聊天界面
    public static final int WECHAT_SHARE_TYPE_FRIENDS = 1;// 朋友圈
    /**
     * These codes are the values returned by getShareWay in the ShareContent subclasses (1 to 4);
     * any other value makes shareByWebchat send nothing.
     */
    public static final int WECHAT_SHARE_WAY_TEXT = 1;
    public static final int WECHAT_SHARE_WAY_PICTURE = 2;
    public static final int WECHAT_SHARE_WAY_WEBPAGE = 3;
    public static final int WECHAT_SHARE_WAY_VIDEO = 4;
    /**
     * Pixel length that initImage scales the longer side of a decoded thumbnail down to, once that
     * side is at least this long.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Created on the first getInstance call; the Context given then stays in mContext for all
     * later resource and file lookups.
     */
    private static WechatShareManager mInstance;
    private Context mContext;
    /**
     * Re-checked by initWechatShare on every getInstance call, so it may be replaced between
     * shares.
     */
    private IWXAPI mWXApi;

    private WechatShareManager(Context context) {
        mContext = context;
        initWechatShare();
    }

    /**
     * Later calls ignore the context argument and only re-run initWechatShare on the existing
     * instance.
     */
    public static WechatShareManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new WechatShareManager(context);
        else
            mInstance.initWechatShare();
        return mInstance;
    }

    /**
     * The short-circuit means registerApp is only attempted when WeChat reports it is installed; a
     * handle failing either check is dropped. On first construction mWXApi is still null, so it
     * comes straight from HciApplication.getWxApi, which is not checked here.
     */
    private void initWechatShare() {
        if (null != mWXApi
                && (!mWXApi.isWXAppInstalled() || !mWXApi
                .registerApp("YOUR_WECHAT_APP_ID"))) {
            mWXApi = null;
        }
        if (mWXApi == null) {
            mWXApi = HciApplication.getWxApi();
        }
    }

    /**
     * 进行微信分享
     *
     * @param shareContent
     * @param target       朋友圈还是好友列表
     */
    public void shareByWebchat(ShareContent shareContent,
                               int target) {
        // The share way comes from the concrete content subclass, and target is passed on
        // unchanged to become req.scene.
        switch (shareContent.getShareWay()) {
            case WECHAT_SHARE_WAY_TEXT:
                // 文本
                shareText(shareContent, target);
                break;
            case WECHAT_SHARE_WAY_PICTURE:
                // 图片
                sharePicture(shareContent, target);
                break;
            case WECHAT_SHARE_WAY_WEBPAGE:
                // 网页
                shareWebPage(shareContent, target);
                break;
            case WECHAT_SHARE_WAY_VIDEO:
                // 视频
                shareVideo(shareContent, target);
                break;
        }

    }

    /**
     * Each factory wraps its arguments in the matching inner subclass bound to this manager; for
     * the image variants a pictureResource above zero wins over pictureUri in initImage.
     */
    public ShareContent getShareContentText(String content) {
        return new ShareContentText(content);
    }

    public ShareContent getShareContentPicture(int pictureResource, String pictureUri) {
        return new ShareContentPicture(pictureResource, pictureUri);
    }

    public ShareContent getShareContentWebpag(String title, String content, String URL, int pictureResource, String pictureUri) {
        return new ShareContentWebpage(title, content, URL, pictureResource, pictureUri);
    }

    public ShareContent getShareContentVideo(String URL, int pictureResource, String pictureUri) {
        return new ShareContentVideo(URL, pictureResource, pictureUri);
    }

    /**
     * Only content is held; getPictureResource returns -1, which initImage would treat as no
     * resource, though the text path never calls initImage.
     */
    public class ShareContentText extends ShareContent {
        private String content;

        public ShareContentText(String content) {
            this.content = content;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected int getPictureResource() {
            return -1;
        }

        @Override
        protected String getPictureUri() {
            return null;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_TEXT;
        }
    }

    /**
     * Used by sharePicture, the only caller that passes isSendPicture true, so initImage sets both
     * the image object and its thumbnail.
     */
    public class ShareContentPicture extends ShareContent {
        private String PictureUri;
        private int pictureResource;

        public ShareContentPicture(int pictureResource, String PictureUri) {
            this.pictureResource = pictureResource;
            this.PictureUri = PictureUri;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return null;
        }

        @Override
        protected int getPictureResource() {
            return pictureResource;
        }

        @Override
        protected String getPictureUri() {
            return PictureUri;
        }

        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_PICTURE;
        }
    }

    /**
     * Title and content reach the message either as separate fields or joined, depending on the
     * target in shareWebPage.
     */
    public class ShareContentWebpage extends ShareContent {
        private String title;
        private String content;
        private String url;
        private int pictureResource;
        private String PictureUri;

        public ShareContentWebpage(String title, String content, String url,
                                   int pictureResource, String PictureUri) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
            this.PictureUri = PictureUri;
        }

        @Override
        protected String getContent() {
            return content;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected int getPictureResource() {
            return pictureResource;
        }

        @Override
        protected String getPictureUri() {
            return PictureUri;
        }


        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_WEBPAGE;
        }
    }

    /**
     * getTitle and getContent return null, so shareVideo sets a null title and description on the
     * message.
     */
    public class ShareContentVideo extends ShareContent {
        private String url;
        private int pictureResource;
        private String PictureUri;

        public ShareContentVideo(String url, int pictureResource, String PictureUri) {
            this.url = url;
            this.pictureResource = pictureResource;
            this.PictureUri = PictureUri;
        }

        @Override
        protected String getContent() {
            return null;
        }

        @Override
        protected String getTitle() {
            return null;
        }

        @Override
        protected String getURL() {
            return url;
        }

        @Override
        protected int getPictureResource() {
            return pictureResource;
        }

        @Override
        protected String getPictureUri() {
            return PictureUri;
        }


        @Override
        protected int getShareWay() {
            return WECHAT_SHARE_WAY_VIDEO;
        }
    }

    /**
     * Its private constructor lets only classes declared inside WechatShareManager extend it; each
     * subclass returns null or -1 for the fields its share way does not use.
     */
    abstract class ShareContent {
        private ShareContent() {
        }

        protected abstract String getContent();

        protected abstract int getShareWay();

        protected abstract String getTitle();

        protected abstract String getURL();

        protected abstract int getPictureResource();

        protected abstract String getPictureUri();
    }

    /**
     * 分享文字
     *
     * @param shareContent
     * @param target       朋友圈还是好友列表
     */
    private void shareText(ShareContent shareContent, int target) {
        // Runs on the caller's thread with no thumbnail; the same string fills both the text
        // object and the message description.
        String text = shareContent.getContent();
        // 初始化一个 WXTextObject 对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        // 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix plus milliseconds, e.g. "textshare" with 12345 ms gives "textshare12345".
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        // WECHAT_SHARE_TYPE_TALK (0) and WECHAT_SHARE_TYPE_FRIENDS (1) are the scene values this
        // class defines.
        req.scene = target;
        // 调用api接口发送数据到微信
        mWXApi.sendReq(req);
    }


    /**
     * 分享图片
     *
     * @param shareContent
     * @param target       朋友圈还是好友列表
     */
    private void sharePicture(final ShareContent shareContent, final int target) {
        // Decoding and any file work in initImage run in doInBackground on a worker thread; the
        // request is sent in onPostExecute on the main thread.
        new shareAsync(new AsyncListener() {
            @Override
            public WXMediaMessage doInBackground() {
                WXMediaMessage msg = new WXMediaMessage();
                initImage(shareContent, msg, true);
                return msg;
            }

            @Override
            public void onPostExecute(WXMediaMessage msg) {
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("imgshareappdata");
                req.message = msg;
                req.scene = target;
                // 调用api接口发送数据到微信
                mWXApi.sendReq(req);
            }
        }).execute();

    }

    /**
     * Picks an image source in this order: a positive resource id, then a non-empty URI resolved
     * to a file path, then the app logo. A URI with no resolvable path is kept as a raw string in
     * filePath with no bitmap. The bitmap, or else the path, becomes the WXImageObject when
     * isSendPicture is true, and also feeds thumbData.
     */
    public void initImage(ShareContent shareContent, WXMediaMessage msg, boolean isSendPicture) {
        Bitmap thumb = null;
        String filePath = null;
        if (shareContent.getPictureResource() > 0) {
            // 取出Bitmap
            thumb = BitmapFactory.decodeResource(mContext.getResources(), shareContent.getPictureResource());
        } else {
            if (!TextUtils.isEmpty(shareContent.getPictureUri())) {
                filePath = BitmapUtil.getRealFilePath(mContext, Uri.parse(shareContent.getPictureUri()));
                if (filePath != null)
                    thumb = BitmapUtil.getImage(filePath);
                else
                    filePath = shareContent.getPictureUri();
            } else {
                thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_app);
            }
        }
        // Both are null only when a resource or logo decode returns null, because the URI branch
        // always leaves filePath set, either resolved or as the raw URI string.
        if (thumb == null && filePath == null) {
            ToastUtil.show(HciApplication.getContext(), "图片不能为空",
                    Toast.LENGTH_SHORT, new boolean[]{true});
            return;
        } else {
            // With isSendPicture false the caller's media object, such as a webpage or video
            // object, is left in place and only thumbData is filled.
            if (isSendPicture) {
                WXImageObject imgObj = null;
                if (thumb != null)
                    imgObj = new WXImageObject(thumb);
                else {
                    imgObj = new WXImageObject();
                    imgObj.imagePath = filePath;
                }
                msg.mediaObject = imgObj;
            }

            if (thumb != null) {
                int x = 0;
                int y = 0;

                // Square images take this branch; e.g. 600 x 400 scales to x = 150 and y = 400 /
                // 600 * 150 = 100, and 300 x 300 scales to 150 x 150.
                if (thumb.getWidth() >= thumb.getHeight()) {
                    // A bitmap already shorter than THUMB_SIZE on its longer side is encoded as
                    // is, with the same 32 * 1024 argument used for every thumbnail, and is not
                    // recycled.
                    if (thumb.getWidth() < THUMB_SIZE) {
                        msg.thumbData = BitmapUtil
                                .bitmapToByteArray(thumb, 32 * 1024);
                        return;
                    }
                    x = THUMB_SIZE;
                    y = (int) ((float) thumb.getHeight() / (float) thumb
                            .getWidth() * THUMB_SIZE);
                } else {
                    if (thumb.getHeight() < THUMB_SIZE) {
                        msg.thumbData = BitmapUtil
                                .bitmapToByteArray(thumb, 32 * 1024);
                        return;
                    }
                    y = THUMB_SIZE;
                    x = (int) ((float) thumb.getWidth() / (float) thumb
                            .getHeight() * THUMB_SIZE);
                }

                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, x, y,
                        true);
                // The original bitmap is recycled once the scaled copy exists, so it must not be
                // touched after this point.
                thumb.recycle();
                msg.thumbData = BitmapUtil.bitmapToByteArray(
                        thumbBmp, 32 * 1024);
            } else {
                try {
                    // The path returned by downNetImage replaces filePath for both imagePath and
                    // the thumbnail decode; the cast holds because isSendPicture already set a
                    // WXImageObject above.
                    filePath = BitmapUtil.downNetImage(mContext, filePath);
                    if (isSendPicture)
                        ((WXImageObject) msg.mediaObject).imagePath = filePath;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    // This path always yields a fixed 96 x 96 thumbnail regardless of aspect
                    // ratio, and any exception leaves thumbData unset.
                    Bitmap b = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
                    msg.thumbData = BitmapUtil.bitmapToByteArray(b, 32 * 1024);
                } catch (Exception e) {
                }
            }

        }
    }


    /**
     * 分享网页
     *
     * @param shareContent
     * @param target       朋友圈还是好友列表
     */
    private void shareWebPage(final ShareContent shareContent, final int target) {
        new shareAsync(new AsyncListener() {
            @Override
            public WXMediaMessage doInBackground() {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = shareContent.getURL();
                WXMediaMessage msg = new WXMediaMessage(webPage);
                // For the chat scene title and content go to separate fields; for any other target
                // they are joined into the title, e.g. "News" and "Today" become "News\nToday".
                if (target == WECHAT_SHARE_TYPE_TALK) {
                    msg.title = shareContent.getTitle();
                    msg.description = shareContent.getContent();
                } else {
                    msg.title = shareContent.getTitle()
                            + "\n" + shareContent.getContent();
                }
                // Passing false keeps the webpage object as the media object and only adds a
                // thumbnail.
                initImage(shareContent, msg, false);
                return msg;
            }

            @Override
            public void onPostExecute(WXMediaMessage msg) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = target;
                mWXApi.sendReq(req);
            }
        }).execute();


    }

    /**
     * Adapts an AsyncListener to AsyncTask: the listener's doInBackground runs on a worker thread,
     * and its returned message is handed to onPostExecute on the main thread; each instance is
     * executed once.
     */
    private class shareAsync extends AsyncTask<Void, Void, WXMediaMessage> {
        AsyncListener asyncListener;

        private shareAsync(AsyncListener asyncListener) {
            this.asyncListener = asyncListener;

        }

        @Override
        protected WXMediaMessage doInBackground(Void... params) {
            return asyncListener.doInBackground();
        }

        @Override
        protected void onPostExecute(WXMediaMessage msg) {
            asyncListener.onPostExecute(msg);

        }
    }

    /**
     * Splits a share into building the message in the background and sending it afterwards.
     */
    interface AsyncListener {
        WXMediaMessage doInBackground();

        void onPostExecute(WXMediaMessage wxMediaMessage);
    }

    /**
     * 分享视频
     *
     * @param shareContent
     * @param target       朋友圈还是好友列表
     */
    private void shareVideo(final ShareContent shareContent, final int target) {
        // Unlike the web page path, title and description are set the same way for every target.
        new shareAsync(new AsyncListener() {
            @Override
            public WXMediaMessage doInBackground() {
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = shareContent.getURL();
                WXMediaMessage msg = new WXMediaMessage(video);
                msg.title = shareContent.getTitle();
                msg.description = shareContent.getContent();
                initImage(shareContent, msg, false);
                return msg;
            }

            @Override
            public void onPostExecute(WXMediaMessage msg) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("video");
                req.message = msg;
                req.scene = target;
                mWXApi.sendReq(req);
            }
        }).execute();

    }

    /**
     * A null type yields only the millisecond timestamp; two requests of the same type in the same
     * millisecond get equal strings.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }


}
