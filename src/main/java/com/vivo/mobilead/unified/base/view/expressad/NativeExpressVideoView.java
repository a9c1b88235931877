/*
 * Wraps a NativeAdView in a VivoNativeExpressView so the wrapped view can be shown as a native
 * express ad. The constructor adds the view, binds a VideoPlayerListener to it and keeps the
 * position id, ad id and source tag. The listener forwards start, pause, completion and error to
 * the inherited mediaListener, and sends a channel report on each start callback. destroy passes
 * through to the wrapped view.
 */
package com.vivo.mobilead.unified.base.view.expressad;

import android.content.Context;
import android.widget.FrameLayout;

import com.vivo.mobilead.parser.AdTypeId;
import com.vivo.mobilead.unified.IBidding;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.CheckUtil;

import app.crypto.StringDecryptor;
import app.util.ErrorInfo;
import adsdk.client.core.ads.nativead.NativeAdView;
import adsdk.client.core.ads.nativead.VideoPlayerListener;

public class NativeExpressVideoView extends VivoNativeExpressView {
   private NativeAdView videoView;
   private String positionId;
   private String adId;
   private String sourceTag;
   /**
    * True when the constructor was given a non-null IBidding. It is sent along with the start
    * report.
    */
   private boolean bidding;
   private VideoPlayerListener videoListener = new VideoPlayerListener() {
      public void onVideoComplete(NativeAdView adView) {
         if (NativeExpressVideoView.this.mediaListener != null) {
            NativeExpressVideoView.this.mediaListener.onVideoCompletion();
         }

      }

      public void onVideoCached(NativeAdView adView) {
      }

      // When errorInfo is null the error falls back to code -1 and an empty message. Otherwise the
      // code and message come from errorInfo.
      public void onVideoError(NativeAdView adView, ErrorInfo errorInfo) {
         if (NativeExpressVideoView.this.mediaListener != null) {
            VivoAdError error = new VivoAdError(-1, "");
            if (errorInfo != null) {
               error = new VivoAdError(errorInfo.getCode(), errorInfo.getMessage());
            }

            NativeExpressVideoView.this.mediaListener.onVideoError(error);
         }

      }

      public void onVideoInit(NativeAdView adView) {
      }

      public void onVideoLoading(NativeAdView adView) {
      }

      public void onVideoPageOpen(NativeAdView adView) {
      }

      public void onVideoPageClose(NativeAdView adView) {
      }

      public void onVideoPause(NativeAdView adView) {
         if (NativeExpressVideoView.this.mediaListener != null) {
            NativeExpressVideoView.this.mediaListener.onVideoPause();
         }

      }

      public void onVideoReady(NativeAdView adview, long duration) {
      }

      // The listener is notified first, then the report is sent with type AdTypeId.VENDOR_SDK, the
      // stored ids and the bidding flag. The report is sent even when mediaListener is null.
      public void onVideoStart(NativeAdView adView) {
         if (NativeExpressVideoView.this.mediaListener != null) {
            NativeExpressVideoView.this.mediaListener.onVideoStart();
         }

         String adType = String.valueOf(AdTypeId.VENDOR_SDK);
         AdReportHelper.reportWithChannel(StringDecryptor.decrypt2(new byte[0], 202), adType, NativeExpressVideoView.this.positionId, NativeExpressVideoView.this.adId, NativeExpressVideoView.this.sourceTag, 1, NativeExpressVideoView.this.bidding);
      }
   };

   /**
    * A null videoView leaves this container empty with its default background. Otherwise the
    * container gets a white background, holds the view at wrap size and binds the listener. When
    * CheckUtil returns scene type 100, the ad is cleared right after binding.
    */
   public NativeExpressVideoView(Context context, NativeAdView videoView, String positionId, String adId, String sourceTag, IBidding iBidding) {
      super(context, null, iBidding);
      this.videoView = videoView;
      this.positionId = positionId;
      this.adId = adId;
      this.sourceTag = sourceTag;
      this.bidding = iBidding != null;
      if (videoView != null) {
         this.setBackgroundColor(-1);
         this.addView(videoView, new FrameLayout.LayoutParams(-2, -2));
         videoView.bindAd(this.videoListener);
         if (CheckUtil.getSceneType(context) == 100) {
            videoView.clearAd();
         }
      }

   }

   @Override
   public void destroy() {
      if (this.videoView != null) {
         this.videoView.destroy();
      }

   }
}
