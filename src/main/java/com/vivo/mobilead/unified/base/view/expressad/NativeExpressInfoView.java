/*
 * Builds the shared pieces of native express ad views: an ad tag that opens a feedback dialog, a
 * row of underlined info labels, an icon holder, a score/name/size row, and images loaded into a
 * GifImageView2. initSizes turns the density field into the static pixel sizes that createInfoRow
 * and createSizeInfo read, so it must run before them. Clicks on the fixed info labels store a
 * clickType in the instance, and openSourceDialog passes that value to an AdDialog. Clicks on the
 * tag open an AdFeedbackDialog. createInfoBar goes through createTagLayout, which uses
 * createTagView when it gets corner radii and createTag when it does not.
 */
package com.vivo.mobilead.unified.base.view.expressad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.feedback.AdFeedbackDialog;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.view.AdDialog;
import com.vivo.ad.view.AdWidget;
import com.vivo.ad.view.GifImageView2;
import com.vivo.ad.view.TagView;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.click.AdLayoutWidget;
import com.vivo.mobilead.unified.base.view.click.ClickableAdFrame;
import com.vivo.mobilead.util.AdModelChecker;
import com.vivo.mobilead.util.AdReportHelper;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.imageload.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public abstract class NativeExpressInfoView extends BaseExpressView {
   /**
    * These sizes are static, so every instance shares one set. Each initSizes call overwrites them
    * with values for that instance's density, and they stay 0 until the first call.
    */
   public static int spacing3dp;
   public static int spacing4dp;
   public static int spacing5dp;
   public static int spacing6dp;
   public static int spacing8dp;
   public static int spacing8_67dp;
   public static int size10dp;
   public static int size12dp;
   public static int size13dp;
   public static int size37dp;
   public static int size44dp;
   public static int size50dp;
   public static int size53dp;
   public static int size60dp;
   public static int size66dp;
   public static int size71dp;
   public static int size98dp;
   public static int size100dp;
   public static int size144dp;
   public static int size212dp;
   public static int size783dp;
   /**
    * Set to 0, 1 or 2 by the three fixed info-label listeners just before openSourceDialog runs.
    * openSourceDialog passes it to AdDialog.showAt.
    */
   private int clickType;
   /**
    * Replaced by a new AdDialog on every openSourceDialog call.
    */
   private AdDialog sourceDialog;

   public NativeExpressInfoView(Context context) {
      super(context);
   }

   public NativeExpressInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Does nothing when adData is null. Otherwise it builds a fresh dialog with the source append
    * from adParams, or an empty string when adParams is null, and shows it at the current
    * clickType, so callers must set clickType first.
    */
   private void openSourceDialog() {
      if (this.adData != null) {
         this.sourceDialog = new AdDialog(this.getContext(), this.adData, this.adParams == null ? "" : this.adParams.getSourceAppend());
         if (!this.sourceDialog.isShowing()) {
            this.sourceDialog.showAt(this.clickType);
         }

      }
   }

   /**
    * Passes null radii, so the tag gets createTag's default 4dp corners. needShadow is passed on
    * as createTagLayout's isRound, so it decides whether the round icon holder is appended.
    */
   public LinearLayout createInfoBar(AdData adData, AdParams adParams, boolean needShadow) {
      return this.createTagLayout(adData, adParams, needShadow, (float[])null);
   }

   /**
    * Returns null unless adData and its weight info both exist. Otherwise it builds one horizontal
    * row: up to two optional labels, then three fixed underlined labels, with a thin divider after
    * every label except the last. Every label uses 9dip single-line text with an end ellipsis in
    * textColor, and gets the shadow (radius 4, dy 4) only when needShadow is true. Example: with
    * both optional values empty, the row is label, divider, label, divider, label.
    */
   public LinearLayout createInfoRow(final AdData adData, boolean isLayoutWidget, final String template, int mediaViewWidth, int mediaViewBtnWidth, int textColor, boolean needShadow) {
      if (adData != null && adData.getWeightInfo() != null) {
         AdWidget adFrame = null;
         if (isLayoutWidget) {
            adFrame = new AdLayoutWidget(this.context);
         } else {
            adFrame = new ClickableAdFrame(this.context);
         }

         adFrame.setOrientation(0);
         AdItem weightItem = adData.getWeightInfo();
         // One LayoutParams instance is shared by every divider in the row: 0.5dp wide and 10dp
         // tall, with spacing4dp on each side. spacing4dp is 0 unless initSizes has already run.
         LinearLayout.LayoutParams value0dLp = new LinearLayout.LayoutParams(-2, -2);
         value0dLp.height = DisplayUtils.dpToPx(this.context, 10.0F);
         value0dLp.width = DisplayUtils.dpToPx(this.context, 0.5F);
         value0dLp.leftMargin = value0dLp.rightMargin = spacing4dp;
         // The first optional label shows the weight item's click URL value, capped at
         // mediaViewWidth pixels. The label and its divider are skipped when that value is empty.
         if (!TextUtils.isEmpty(weightItem.getClickUrl())) {
            TextView appName = new TextView(this.context);
            appName.setIncludeFontPadding(false);
            appName.setSingleLine();
            appName.setEllipsize(TextUtils.TruncateAt.END);
            appName.setTextSize(1, 9.0F);
            appName.setTextColor(textColor);
            appName.setMaxWidth(mediaViewWidth);
            appName.setText(weightItem.getClickUrl());
            adFrame.addView(appName);
            if (needShadow) {
               appName.setShadowLayer(4.0F, 0.0F, 4.0F, 1291845632);
            }

            View view0d = new View(this.context);
            view0d.setBackgroundColor(textColor);
            adFrame.addView(view0d, value0dLp);
         }

         // The second optional label shows a prefix from StringDecryptor followed by the report
         // URL value, capped at mediaViewBtnWidth pixels. The label and its divider are skipped
         // when the value is empty.
         if (!TextUtils.isEmpty(weightItem.getReportUrl())) {
            TextView dealer = new TextView(this.context);
            dealer.setIncludeFontPadding(false);
            dealer.setSingleLine();
            dealer.setEllipsize(TextUtils.TruncateAt.END);
            dealer.setTextSize(1, 9.0F);
            dealer.setTextColor(textColor);
            dealer.setMaxWidth(mediaViewBtnWidth);
            dealer.setText(StringDecryptor.decrypt2(new byte[0], 114) + weightItem.getReportUrl());
            adFrame.addView(dealer);
            if (needShadow) {
               dealer.setShadowLayer(4.0F, 0.0F, 4.0F, 1291845632);
            }

            View view0d = new View(this.context);
            view0d.setBackgroundColor(textColor);
            adFrame.addView(view0d, value0dLp);
         }

         TextView privacyName = new TextView(this.context);
         privacyName.setIncludeFontPadding(false);
         privacyName.setSingleLine();
         privacyName.setEllipsize(TextUtils.TruncateAt.END);
         privacyName.setTextSize(1, 9.0F);
         privacyName.setTextColor(textColor);
         String ext = StringDecryptor.decrypt2(new byte[0], 250);
         privacyName.setText(ext);
         // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, so this label is drawn underlined like a link.
         privacyName.setPaintFlags(privacyName.getPaintFlags() | 8);
         // Each of the three fixed labels sets its own clickType (0, 1 or 2), reports the ad
         // status with template, and then opens the dialog. This order matters because
         // openSourceDialog reads clickType.
         privacyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               NativeExpressInfoView.this.clickType = 0;
               AdReportHelper.reportAdStatus(adData, template);
               NativeExpressInfoView.this.openSourceDialog();
            }
         });
         adFrame.addView(privacyName);
         View view0d = new View(this.context);
         view0d.setBackgroundColor(textColor);
         adFrame.addView(view0d, value0dLp);
         TextView permissionName = new TextView(this.context);
         permissionName.setIncludeFontPadding(false);
         permissionName.setSingleLine();
         permissionName.setEllipsize(TextUtils.TruncateAt.END);
         permissionName.setTextSize(1, 9.0F);
         permissionName.setTextColor(textColor);
         ext = StringDecoder.decode(new byte[0], 107);
         permissionName.setText(ext);
         permissionName.setPaintFlags(permissionName.getPaintFlags() | 8);
         permissionName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               NativeExpressInfoView.this.clickType = 1;
               AdReportHelper.reportAdStatus(adData, template);
               NativeExpressInfoView.this.openSourceDialog();
            }
         });
         adFrame.addView(permissionName);
         view0d = new View(this.context);
         view0d.setBackgroundColor(textColor);
         adFrame.addView(view0d, value0dLp);
         TextView adTag = new TextView(this.context);
         adTag.setIncludeFontPadding(false);
         adTag.setSingleLine();
         adTag.setEllipsize(TextUtils.TruncateAt.END);
         adTag.setTextSize(1, 9.0F);
         adTag.setTextColor(textColor);
         ext = StringDecoder.decode(new byte[0], 163);
         adTag.setText(ext);
         adTag.setPaintFlags(adTag.getPaintFlags() | 8);
         adTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               NativeExpressInfoView.this.clickType = 2;
               AdReportHelper.reportAdStatus(adData, template);
               NativeExpressInfoView.this.openSourceDialog();
            }
         });
         adFrame.addView(adTag);
         // The frame's own click listener is the inherited widgetClickListener, which is separate
         // from the per-label listeners above.
         adFrame.setOnADWidgetClickListener(this.widgetClickListener);
         // Shadows for the three fixed labels are set after the labels are added. They look the
         // same as if they had been set when each label was created.
         if (needShadow) {
            adTag.setShadowLayer(4.0F, 0.0F, 4.0F, 1291845632);
            permissionName.setShadowLayer(4.0F, 0.0F, 4.0F, 1291845632);
            privacyName.setShadowLayer(4.0F, 0.0F, 4.0F, 1291845632);
         }

         return adFrame;
      } else {
         return null;
      }
   }

   /**
    * Returns the first name it finds. That is the weight info title when AdModelChecker accepts
    * the ad, otherwise the play info title, otherwise the source info name. It returns an empty
    * string for null adData or when none of these apply.
    */
   public String getSourceName(AdData adData) {
      if (adData != null) {
         if (AdModelChecker.isValidAd(adData)) {
            return adData.getWeightInfo().getTitle();
         }

         if (adData.getPlayInfo() != null) {
            return adData.getPlayInfo().getTitle();
         }

         if (adData.getSourceInfo() != null) {
            return adData.getSourceInfo().getSourceName();
         }
      }

      return "";
   }

   /**
    * isRound picks the variant. Round holders get 2dp padding, a rounded filled background and an
    * 11.3dip icon; the others get 6dp padding, no background and an 8dip icon. A click is handed
    * to the inherited clickListener, which must be set before the holder is tapped.
    */
   public RelativeLayout createIconLayout(boolean isRound) {
      int padding = DisplayUtils.dpToPx(this.getContext(), isRound ? 2.0F : 6.0F);
      RelativeLayout iconHolder = new RelativeLayout(this.getContext());
      if (isRound) {
         float radius = (float)DisplayUtils.dpToPx(this.getContext(), 4.0F);
         // setCornerRadii takes an x and a y radius for each of the four corners, so the same 4dp
         // value is repeated eight times.
         float[] out = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
         GradientDrawable bg = new GradientDrawable();
         bg.setColor(Color.parseColor(StringDecryptor.decrypt2(new byte[0], 16)));
         bg.setCornerRadii(out);
         iconHolder.setBackgroundDrawable(bg);
      }

      iconHolder.setPadding(padding, padding, padding, padding);
      iconHolder.setContentDescription(StringDecryptor.decrypt2(new byte[0], 57));
      ImageView iconView = new ImageView(this.getContext());
      String iconDrawableId = isRound ? StringDecoder.decode(new byte[0], 99) : StringDecoder.decode(new byte[0], 110);
      Drawable iconDrawable = DrawableLoader.loadDrawable(this.getContext(), iconDrawableId);
      iconView.setImageDrawable(iconDrawable);
      int iconSize = isRound ? DisplayUtils.dipToPx(this.getContext(), 11.3F) : DisplayUtils.dipToPx(this.getContext(), 8.0F);
      RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(iconSize, iconSize);
      iconHolder.addView(iconView, lParam);
      iconHolder.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            NativeExpressInfoView.this.clickListener.onClick(v);
         }
      });
      return iconHolder;
   }

   @Override
   public void initSizes(AdData adData, AdParams adParams) {
      // Each size is dpToPx of its base value times the density field. For example, density 1.5
      // makes spacing4dp equal to dpToPx(6.0). The results are written to the shared statics.
      spacing3dp = DisplayUtils.dpToPx(this.context, 3.0F * this.density);
      spacing4dp = DisplayUtils.dpToPx(this.context, 4.0F * this.density);
      spacing5dp = DisplayUtils.dpToPx(this.context, 5.0F * this.density);
      spacing6dp = DisplayUtils.dpToPx(this.context, 6.0F * this.density);
      spacing8dp = DisplayUtils.dpToPx(this.context, 8.0F * this.density);
      spacing8_67dp = DisplayUtils.dpToPx(this.context, 8.67F * this.density);
      size10dp = DisplayUtils.dpToPx(this.context, 10.0F * this.density);
      size12dp = DisplayUtils.dpToPx(this.context, 12.0F * this.density);
      size13dp = DisplayUtils.dpToPx(this.context, 13.0F * this.density);
      DisplayUtils.dpToPx(this.context, 16.0F * this.density);
      size37dp = DisplayUtils.dpToPx(this.context, 37.0F * this.density);
      size44dp = DisplayUtils.dpToPx(this.context, 44.0F * this.density);
      size50dp = DisplayUtils.dpToPx(this.context, 50.0F * this.density);
      size53dp = DisplayUtils.dpToPx(this.context, 53.0F * this.density);
      size60dp = DisplayUtils.dpToPx(this.context, 60.0F * this.density);
      size66dp = DisplayUtils.dpToPx(this.context, 66.0F * this.density);
      size71dp = DisplayUtils.dpToPx(this.context, 71.0F * this.density);
      size98dp = DisplayUtils.dpToPx(this.context, 98.0F * this.density);
      size100dp = DisplayUtils.dpToPx(this.context, 100.0F * this.density);
      size144dp = DisplayUtils.dpToPx(this.context, 144.0F * this.density);
      size212dp = DisplayUtils.dpToPx(this.context, 212.0F * this.density);
      size783dp = DisplayUtils.dpToPx(this.context, 783.0F * this.density);
   }

   @Override
   public LinearLayout createSizeInfo(AdItem adItem) {
      // A null item gives null. Otherwise the result is a vertically centred horizontal row whose
      // last child is always the size label.
      if (adItem == null) {
         return null;
      } else {
         LinearLayout linearLayout = new LinearLayout(this.context);
         linearLayout.setOrientation(0);
         linearLayout.setGravity(16);
         TextView tvApkSize;
         // The score icon, score, divider, name and second divider are added only for native-type
         // ads. That check reads this view's adData field, not the argument, so the field must be
         // set before this call.
         if (this.adData.isNativeType() && adItem != null) {
            String mScoreIcon = StringDecoder.decode(new byte[0], 93);
            Bitmap mScoreBitmap = DrawableLoader.loadBitmap(this.context, mScoreIcon);
            ImageView ivScoreNativeIcon = new ImageView(this.context);
            int mScoreIconsize = DisplayUtils.dipToPx(this.context, 9.0F * this.density);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(mScoreIconsize, mScoreIconsize);
            ivScoreNativeIcon.setImageBitmap(mScoreBitmap);
            linearLayout.addView(ivScoreNativeIcon, para);
            tvApkSize = new TextView(this.getContext());
            tvApkSize.setTextColor(Color.parseColor(StringDecoder.decode(new byte[0], 74)));
            tvApkSize.setTextSize(1, 10.0F * this.density);
            float itemRatio = adItem.getRatio();
            // Rounds the ratio to one decimal. For example, 4.36 becomes 43.6, rounds to 44, and
            // divides back to 4.4, which the concatenation then prints as "4.4".
            itemRatio = (float)Math.round(itemRatio * 10.0F) / 10.0F;
            String score = itemRatio + "";
            tvApkSize.setText(score);
            LinearLayout.LayoutParams tvScoreTextLayout = new LinearLayout.LayoutParams(-2, -2);
            tvScoreTextLayout.setMargins(DisplayUtils.dpToPx(this.getContext(), 1.0F * this.density), 0, 0, 0);
            linearLayout.addView(tvApkSize, tvScoreTextLayout);
            View divider = new View(this.getContext());
            divider.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt2(new byte[0], 49)));
            // Dividers are 1dp wide and spacing6dp tall, with a spacing6dp margin on each side.
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.getContext(), 1.0F), spacing6dp);
            dividerLp.setMargins(spacing6dp, 0, spacing6dp, 0);
            linearLayout.addView(divider, dividerLp);
            tvApkSize = new TextView(this.getContext());
            tvApkSize.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[0], 210)));
            tvApkSize.setTextSize(1, 10.0F * this.density);
            String adName = this.getItemName(adItem);
            tvApkSize.setText(adName);
            tvApkSize.setLines(1);
            Drawable adDrawable = DrawableLoader.loadDrawable(this.context, StringDecryptor.decrypt2(new byte[0], 29));
            if (adDrawable != null) {
               // setCompoundDrawables draws nothing unless bounds are set. The drawable's minimum
               // width and intrinsic height are treated as dp and converted to pixels for those
               // bounds.
               adDrawable.setBounds(0, 0, DisplayUtils.dpToPx(this.getContext(), (float)adDrawable.getMinimumWidth()), DisplayUtils.dpToPx(this.getContext(), (float)adDrawable.getIntrinsicHeight()));
               tvApkSize.setCompoundDrawables(adDrawable, (Drawable)null, (Drawable)null, (Drawable)null);
               tvApkSize.setCompoundDrawablePadding(spacing4dp);
            }

            linearLayout.addView(tvApkSize);
            View secondDivider = new View(this.getContext());
            secondDivider.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[0], 186)));
            LinearLayout.LayoutParams secondDividerLp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.getContext(), 1.0F), spacing6dp);
            secondDividerLp.setMargins(spacing6dp, 0, spacing6dp, 0);
            linearLayout.addView(secondDivider, secondDividerLp);
         }

         tvApkSize = new TextView(this.context);
         tvApkSize.setTextColor(Color.parseColor(StringDecoder.decode(new byte[0], 113)));
         tvApkSize.setTextSize(1, 10.0F * this.density);
         // Integer division truncates: a size of 5,000,000 gives 4882. The suffix from
         // StringDecoder is then appended as it is.
         long apkSize = adItem.getSize() / 1024L;
         String text = apkSize + StringDecoder.decode(new byte[0], 184);
         tvApkSize.setText(text);
         tvApkSize.setLines(1);
         linearLayout.addView(tvApkSize);
         return linearLayout;
      }
   }

   /**
    * Uses a 4dp radius on all four corners. createTagLayout falls back to this method when it gets
    * no radii.
    */
   @Override
   public LinearLayout createTag(AdData adData, AdParams adParams) {
      float radius = (float)DisplayUtils.dpToPx(this.getContext(), 4.0F);
      float[] out = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
      return this.createTagView(adData, adParams, out);
   }

   /**
    * Builds a horizontal, vertically centred row, with the tag in a slot of wrap width and 15dp
    * height. Non-empty radii go straight to createTagView, while null or empty radii use
    * createTag. When isRound is true, a round icon holder follows with margins of 7 and 13.67 dp
    * times density.
    */
   public LinearLayout createTagLayout(AdData adData, AdParams adParams, boolean isRound, float[] radius) {
      LinearLayout iconHolder = new LinearLayout(this.getContext());
      iconHolder.setOrientation(0);
      iconHolder.setGravity(16);
      LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(-2, DisplayUtils.dpToPx(this.context, 15.0F));
      tagLp.gravity = 17;
      LinearLayout linearLayout;
      if (radius != null && radius.length != 0) {
         linearLayout = this.createTagView(adData, adParams, radius);
         iconHolder.addView(linearLayout, tagLp);
      } else {
         iconHolder.addView(this.createTag(adData, adParams), tagLp);
      }

      int tagMarginLeftDip;
      int tagMarginRightDip;
      RelativeLayout relativeLayout;
      LinearLayout.LayoutParams layoutParams;
      if (isRound) {
         tagMarginLeftDip = DisplayUtils.dpToPx(this.getContext(), 7.0F * this.density);
         tagMarginRightDip = DisplayUtils.dpToPx(this.getContext(), 13.67F * this.density);
         relativeLayout = this.createIconLayout(true);
         layoutParams = new LinearLayout.LayoutParams(-2, -2);
         layoutParams.setMargins(tagMarginLeftDip, 0, tagMarginRightDip, 0);
         iconHolder.addView(relativeLayout, layoutParams);
      }

      return iconHolder;
   }

   /**
    * The tag gets the given corner radii, horizontal padding of 4dp times density, and style (10,
    * -1). With adData, the brand bitmap comes from DiskCache, the icon variant is used when the ad
    * list is non-empty, and a click opens the feedback dialog with the source append as the ad id
    * (empty when adParams is null). Without adData, the tag shows fixed text and gets no click
    * listener.
    */
   public LinearLayout createTagView(final AdData adData, final AdParams adParams, float[] radius) {
      GradientDrawable bg = new GradientDrawable();
      bg.setColor(Color.parseColor(StringDecryptor.decrypt2(new byte[0], 98)));
      bg.setCornerRadii(radius);
      TagView tagView = new TagView(this.getContext());
      tagView.setTagStyle(10, -1);
      int padding = DisplayUtils.dpToPx(this.getContext(), 4.0F * this.density);
      tagView.setPadding(padding, 0, padding, 0);
      tagView.setTagBackground(bg);
      if (adData != null) {
         if (adData.getAdList() != null && !adData.getAdList().isEmpty()) {
            tagView.setTagWithIcon(DiskCache.getInstance().getBitmap(adData.getBrand()), adData.getImageUrl(), adData.getButtonText(), true);
         } else {
            tagView.setTag(DiskCache.getInstance().getBitmap(adData.getBrand()), adData.getImageUrl(), adData.getButtonText());
         }

         tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               (new AdFeedbackDialog.Builder(NativeExpressInfoView.this.getContext())).setAdInfo(adData).setAdId(adParams == null ? "" : adParams.getSourceAppend()).setOnDismissListener(NativeExpressInfoView.this.dismissListener).setOnShowListener(NativeExpressInfoView.this.showListener).show();
            }
         });
      } else {
         tagView.setTag(null, "", StringDecoder.decode(new byte[0], 100));
      }

      return tagView;
   }

   /**
    * Fetches url through the shared ImageLoader. Both callbacks use View.post so the image view is
    * changed on the UI thread, whatever thread the loader calls back on, and both skip a null
    * imageView. A bitmap result is set directly. GIF bytes get the round overlay color first and
    * then the data together with its cache file.
    */
   public void loadImageInto(final GifImageView2 imageView, String url) {
      ImageLoader.getInstance().load(url, new ImageLoadCallback() {
         @Override
         public void onSuccess(String source, final Bitmap bitmap) {
            NativeExpressInfoView.this.post(new SafeRunnable() {
               @Override
               public void safelyRun() {
                  if (imageView != null) {
                     imageView.setImageBitmap(bitmap);
                  }

               }
            });
         }

         @Override
         public void onSuccess(String source, final byte[] gifData, final File cache) {
            NativeExpressInfoView.this.post(new SafeRunnable() {
               @Override
               public void safelyRun() {
                  if (imageView != null) {
                     imageView.setGifRoundWithOverlayColor(Color.parseColor(StringDecryptor.decrypt2(new byte[0], 221)));
                     imageView.setGifData(gifData, cache);
                  }

               }
            });
         }
      });
   }
}
