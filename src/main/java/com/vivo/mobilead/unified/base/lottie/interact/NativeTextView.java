/*
 * Adapts a rounded-corner text view into a virtual-view node and fills its text from ad data.
 * Attributes arrive through several setAttribute and setRPAttribute overloads. Plain values go
 * into fields. Values that Utils.isEL flags, plus some keys always, are handed to mViewCache with
 * a type code for later resolution. onParseValueFinished pushes the fields onto the native view,
 * scaling dimensions by mScaleFactor, and renders the current text. bindAd picks one of the stored
 * strings by the ad's download status, sets a background image or colour, and renders the picked
 * text through setRealText, which applies HTML parsing and line height.
 */
package com.vivo.mobilead.unified.base.lottie.interact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.advv.Utils;
import com.vivo.advv.vaf.framework.VafContext;
import com.vivo.advv.vaf.virtualview.Helper.RtlHelper;
import com.vivo.advv.vaf.virtualview.core.NativeViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.loader.StringLoader;
import com.vivo.advv.vaf.virtualview.view.image.ImageBase;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.ColorParser;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.image.load.callback.ImageLoadCallback;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class NativeTextView extends NativeViewBase {


    private RoundCornerImageText nativeText;
    private String text;
    private String fallbackText;
    private String ctaText;

    /**
     * Pixel value set by key -1003668786 through dp or rp conversion; onParseValueFinished applies
     * it as the text size.
     */
    private int cornerRadius;
    /**
     * Defaults to opaque black until a colour attribute arrives.
     */
    private int textColor = 0xff000000;
    /**
     * Bit set read in onParseValueFinished: 0x1 bold, 0x2 typeface change, 0x4 underline, 0x8
     * strike-through.
     */
    private int textStyleFlags;
    private boolean htmlEnabled = false ;
    private float lineSpacingMult = 1f;
    private float lineSpacingExtra = 0f;
    /**
     * NaN marks line height as unset; setRealText only wraps the text in a line-height builder
     * when this is a number.
     */
    private float lineHeight = Float.NaN;
    private int maxLines;
    /**
     * Integer.MAX_VALUE marks these limits as unset, so onParseValueFinished skips them.
     */
    private int maxWidth = Integer.MAX_VALUE ;
    private int maxHeight = Integer.MAX_VALUE ;
    /**
     * -1 means no ellipsizing; any other value is an index into TextUtils.TruncateAt.values().
     */
    private int ellipsizeIndex = -1;
    private int maxEms = -1 ;
    public int scaleType = 1;
    /**
     * Created on first need and reused on every later setRealText call.
     */
    public NativeText.VVLineHeightSpannableStringBuilder lineHeightText;

    /**
     * Background inputs read only by bindAd; a bgColor of 0 counts as unset there.
     */
    private String bgImageUrl;
    private int bgColor;
    /**
     * Candidate strings from which bindAd selects one by download status.
     */
    private String titleText;
    private String descText;

    /**
     * Ids resolved in the constructor from the StringLoader. They are checked after the fixed
     * numeric keys, so if a resolved id equals one of those keys, the fixed branch handles it.
     */
    private int bgImageAttrId;
    private int linkAttrId;
    private int bgColorAttrId;
    private int textColorAttrId;
    private int titleAttrId;
    private int descAttrId;
    private int fallbackAttrId;
    private int buttonAttrId;

    public static class NativeTextBuilder implements ViewBase.IBuilder {

        @Override
        public ViewBase build(VafContext context, ViewCache cache) {
            return new NativeTextView(context, cache);
        }
    }

    /**
     * Static access to the wrapped view, used by the image-load callbacks in bindAd.
     */
    public static RoundCornerImageText nativeOf(NativeTextView view) {
        return view.nativeText;
    }

    public NativeTextView(VafContext context, ViewCache cache) {
        super(context, cache);
        nativeText = new RoundCornerImageText(context.forViewConstruction());
        // Makes the rounded-corner text view the native view the base class works with.
        __mNative = nativeText;
        StringLoader stringLoader = context.getStringLoader();
        bgImageAttrId = stringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 10), false);
        linkAttrId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 173), false);
        bgColorAttrId = stringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 54), false);
        textColorAttrId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 15), false);
        titleAttrId = stringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 39), false);
        descAttrId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 57), false);
        fallbackAttrId = stringLoader.getStringId(StringDecryptor.decrypt2(new byte[]{}, 155), false);
        buttonAttrId = stringLoader.getStringId(StringDecoder.decode(new byte[]{}, 234), false);
    }

    @Override
    public void onParseValueFinished(float scaleFactor) {
        super.onParseValueFinished(scaleFactor);
        // RTL gravity is resolved before the gravity mapping below, so the mapping sees the
        // mirrored bits.
        if (isRtl()) {
            mGravity = RtlHelper.resolveRtlGravity(mGravity);
        }
        nativeText.setScaleType(ImageBase.IMAGE_SCALE_TYPE.get(scaleType));
        // if maxEms is set, we ignore maxWidth & maxHeight values
        if (-1 != maxEms) {
            nativeText.setMaxEms(maxEms);
        } else {
            // Limits are scaled and truncated; for example, maxWidth 100 with mScaleFactor 1.5
            // sets 150.
            if (Integer.MAX_VALUE != maxWidth) {
                nativeText.setMaxWidth((int)(maxWidth * mScaleFactor));
            }
            if (Integer.MAX_VALUE != maxHeight) {
                nativeText.setMaxHeight((int)(maxHeight * mScaleFactor));
            }
        }
        // Despite its field name, cornerRadius supplies the text size here, in pixels after
        // scaling.
        nativeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cornerRadius * mScaleFactor);
        // Each corner radius is scaled by mScaleFactor and truncated to an int.
        nativeText.setBorderTopLeftRadius((int) (mBorderTopLeftRadius * mScaleFactor));
        nativeText.setBorderTopRightRadius((int) (mBorderTopRightRadius * mScaleFactor));
        nativeText.setBorderBottomLeftRadius((int) (mBorderBottomLeftRadius * mScaleFactor));
        nativeText.setBorderBottomRightRadius((int) (mBorderBottomRightRadius * mScaleFactor));
        nativeText.setTextColor(textColor);

        // Anti-aliasing is always on, and setPaintFlags replaces every previous paint flag with
        // this combined set.
        int paintFlag = Paint.ANTI_ALIAS_FLAG;
        if ((textStyleFlags & 0x0001) != 0) {//加粗
            paintFlag |= Paint.FAKE_BOLD_TEXT_FLAG;
        }

        if ((textStyleFlags & 0x0008) != 0) {//中划线
            paintFlag |= Paint.STRIKE_THRU_TEXT_FLAG;
        }

        if ((textStyleFlags & 0x0004) != 0) {//下划线
            paintFlag |= Paint.UNDERLINE_TEXT_FLAG;
        }
        nativeText.setPaintFlags(paintFlag);

        if ((textStyleFlags & 0x0002) != 0) {//斜体
            // Bit 0x2 selects Typeface.BOLD_ITALIC with no family, so the default family is used.
            nativeText.setTypeface(null, Typeface.BOLD_ITALIC);
        }

        // setLines fixes the view at exactly this many lines and can replace a value set earlier
        // through key 390232059; 0 or less leaves the line count alone.
        if (maxLines > 0) {
            nativeText.setLines(maxLines);
        }

        if (ellipsizeIndex >= 0) {
            // An index outside the enum's range throws ArrayIndexOutOfBoundsException.
            nativeText.setEllipsize(TextUtils.TruncateAt.values()[ellipsizeIndex]);
        }

        // One horizontal bit is chosen, checked in the order left (0x1), right (0x2), centre
        // (0x4). One vertical bit is then chosen: top (0x8), bottom (0x10), centre (0x20). For
        // example, mGravity 0x24 gives CENTER_HORIZONTAL | CENTER_VERTICAL. With no bits on an
        // axis, that axis contributes 0.
        int gf = 0;
        if ((mGravity & 0x0001) != 0) {
            gf = Gravity.LEFT;
        } else if ((mGravity & 0x0002) != 0) {
            gf = Gravity.RIGHT;
        } else if ((mGravity & 0x0004) != 0) {
            gf = Gravity.CENTER_HORIZONTAL;
        }
        if ((mGravity & 0x0008) != 0) {
            gf |= Gravity.TOP;
        } else if ((mGravity & 0x0010) != 0) {
            gf |= Gravity.BOTTOM;
        } else if ((mGravity & 0x0020) != 0) {
            gf |= Gravity.CENTER_VERTICAL;
        }
        nativeText.setGravity(gf);

        // TextView.setLineSpacing takes the added spacing first and the multiplier second.
        nativeText.setLineSpacing(lineSpacingExtra, lineSpacingMult);
        // An empty or null text is replaced by "", so setRealText never receives null from here.
        if (!TextUtils.isEmpty(text)) {
            setRealText(text);
        } else {
            setRealText("");
        }
    }

    @Override
    public boolean setAttribute(int key, String value) {
        // The base class gets first claim on every key; the branches below only see keys it
        // rejected.
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (3556653 == key) {
                // Expression values are cached with type code 2 for later resolution instead of
                // being stored. A plain value becomes the text that onParseValueFinished renders.
                if (Utils.isEL(value)) {
                    mViewCache.put(this, 3556653, value, 2);
                } else {
                    text = value;
                }
                result = true;
            } else if (-675792745 == key) {
                // ignored
                result = true;
            } else if (-1003668786 == key) {
                // These style keys are always passed to mViewCache with the type code shown,
                // whether or not the value is an expression.
                mViewCache.put(this, -1003668786, value, 1);
                result = true;
            } else if (-1063571914 == key) {
                mViewCache.put(this, -1063571914, value, 3);
                result = true;
            } else if (-1048634236 == key) {
                mViewCache.put(this, -1048634236, value, 8);
                result = true;
            } else if (-515807685 == key) {
                mViewCache.put(this, -515807685, value, 1);
                result = true;
            } else if (key == bgImageAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.bgImageUrl = value;
                }
                result = true;
            } else if (key == linkAttrId) {
                if (Utils.isEL(value)){
                    mViewCache.put(this,key,value,2);//检测是否为E表达式
                }
                result = true;
            } else if (key == bgColorAttrId) {
                mViewCache.put(this, key, value, 3);
                result = true;
            } else if (key == textColorAttrId) {
                mViewCache.put(this, key, value, 3);
                result = true;
            } else if (key == titleAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.titleText = value;
                }
                result = true;
            } else if (key == descAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.descText = value;
                }
                result = true;
            } else if (key == fallbackAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.fallbackText = value;
                }
                result = true;
            } else if (key == buttonAttrId) {
                if (Utils.isEL(value)) {
                    mViewCache.put(this, key, value, 2);
                } else {
                    this.ctaText = value;
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * rp values are converted with rp2px into the same fields the dp overloads fill, so whichever
     * call comes last wins.
     */
    @Override
    public boolean setRPAttribute(int key, int value) {
        boolean result = super.setRPAttribute(key, value);
        if (!result) {
            if (-1003668786 == key) {
                cornerRadius = rp2px(value);
                result = true;
            } else if (400381634 == key) {
                maxWidth = rp2px(value);
                result = true;
            } else if (-906066005 == key) {
                maxHeight = rp2px(value);
                result = true;
            } else if (-515807685 == key) {
                lineHeight = rp2px(value);
                result = true;
            }
        }
        return result;
    }

    /**
     * Float rp values are accepted only for the text-size and line-height keys; the width and
     * height limits need the int overload.
     */
    @Override
    public boolean setRPAttribute(int key, float value) {
        boolean result = super.setRPAttribute(key, value);
        if (!result) {
            if (-1003668786 == key) {
                cornerRadius = rp2px(value);
                result = true;
            } else if (-515807685 == key) {
                lineHeight = rp2px(value);
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean setAttribute(int key, int value) {
        // Dimension keys are converted with Utils.dp2px. Colours, flags, counts and indexes are
        // stored raw until onParseValueFinished applies them.
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (-1003668786 == key) {
                cornerRadius = Utils.dp2px(value);
                result = true;
            } else if (-1063571914 == key) {
                textColor = value;
                result = true;
            } else if (-1048634236 == key) {
                textStyleFlags = value;
                result = true;
            } else if (102977279 == key) {
                maxLines = value;
                result = true;
            } else if (1554823821 == key) {
                ellipsizeIndex = value;
                result = true;
            }else if (506010071 == key) {
                // Any positive value turns HTML parsing on; zero or negative turns it off.
                htmlEnabled = value > 0 ? true : false ;
                result = true;
            } else if (-667362093 == key) {
                lineSpacingMult = value;
                result = true;
            } else if (-1118334530 == key) {
                lineSpacingExtra = value;
                result = true;
            } else if (390232059 == key) {
                nativeText.setMaxLines(value);
                result = true;
            } else if (-515807685 == key) {
                lineHeight = Utils.dp2px(value);
                result = true;
            } else if (400381634 == key) {
                maxWidth = Utils.dp2px(value);
                result = true;
            } else if (-906066005 == key) {
                maxHeight = Utils.dp2px(value);
                result = true;
            } else if (-1081163577 == key) {
                maxEms = value;
                result = true;
            } else if(-1877911644 == key) {
                scaleType = value;
                result = true;
            } else if (key == bgColorAttrId) {
                bgColor = value;
                result = true;
            } else if (key == textColorAttrId) {
                textColor = value;
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean setAttribute(int key, float value) {
        boolean result = super.setAttribute(key, value);
        if (!result) {
            if (-1003668786 == key) {
                // The float is rounded before the dp conversion; for example, 2.6 becomes 3 and
                // then dp2px(3).
                cornerRadius = Utils.dp2px(Math.round(value));
                result = true;
            } else if (506010071 == key) {
                htmlEnabled = value > 0.0f ? true : false;
                result = true;
            } else if (-667362093 == key) {
                lineSpacingMult = value;
                result = true;
            } else if (-1118334530 == key) {
                lineSpacingExtra = value;
                result = true;
            } else if (-515807685 == key) {
                lineHeight = Utils.dp2px(value);
                result = true;
            }
        }
        return  result;
    }

    /**
     * Renders text into the native view and uses htmlEnabled and lineHeight as they stand at call
     * time, so the attributes must be set first.
     */
    public void setRealText(String text) {
        CharSequence content = text;
        if (htmlEnabled) {
            content = Html.fromHtml(text);
        }
        if (!Float.isNaN(lineHeight)) {
            if (lineHeightText == null) {
                lineHeightText = new NativeText.VVLineHeightSpannableStringBuilder();
            }
            // The line height is scaled here; for example, lineHeight 20 with mScaleFactor 2
            // passes 40.
            lineHeightText.setContent(content, mScaleFactor * lineHeight);
            nativeText.setText(lineHeightText);
        } else {
            nativeText.setText(content);
        }
    }

    /**
     * Returns without any change if the ad, mContext or the construction context is null.
     */
    public void bindAd(AdData ad) {
        if (ad == null) {
            return;
        }

        if (mContext == null) {
            return;
        }

        Context context = mContext.forViewConstruction();
        if (context == null) {
            return;
        }
        String text = "";
        // Status 1 selects titleText, 2 descText, 3 the creative's extra string or the fallback,
        // and 4 ctaText. Any other status leaves the text empty.
        switch (AdInfoUtils2.getDownloadStatus(context, ad)) {
            case 1:
                text = titleText;
                break;
            case 2:
                text = descText;
                break;
            case 3:
                CreativeInfo creativeInfo = ad.getCreative();
                if (AdInfoUtils2.shouldShowVivoAd(creativeInfo)
                        && creativeInfo != null) {
                    String extText = creativeInfo.getExtraString();
                    // The extra string is used only when both checks pass and it is non-empty;
                    // otherwise fallbackText is used below.
                    if (!TextUtils.isEmpty(extText)) {
                        text = extText;
                    }
                }
                if (com.vivo.advv.TextUtils.isEmpty(text)) {
                    text = fallbackText;
                }
                break;
            case 4:
                text = ctaText;
                break;
        }
        // Storing the choice lets a later onParseValueFinished render the same text.
        this.text = text;

        final String imageUrl = bgImageUrl ;
        // bgColor 0 is treated as unset and replaced by a parsed default colour, so exactly 0 can
        // never be used as the background colour.
        final int fallbackColor = bgColor == 0 ? ColorParser.parseColor(StringDecoder.decode(new byte[]{}, 223)) : bgColor ;
        if (com.vivo.advv.TextUtils.isEmpty(imageUrl)) {
            nativeOf(this).setTvBg(fallbackColor);
        } else {
            // The loader runs the callbacks later, and they use the URL and colour captured for
            // this call. Success clears the colour background with 0 before setting the picture.
            // Failure paints the fallback colour instead.
            ImageLoader.getInstance().load(imageUrl, new ImageLoadCallback(){
                @Override
                public void onBitmapLoaded(String path, Bitmap bitmap) {
                    super.onBitmapLoaded(path, bitmap);
                    nativeOf(NativeTextView.this).setTvBg(0);
                    nativeOf(NativeTextView.this).setPicBg(bitmap);
                }

                @Override
                public void onBytesLoaded(String path, byte[] bs, File file) {
                    super.onBytesLoaded(path, bs, file);
                    nativeOf(NativeTextView.this).setTvBg(0);
                    nativeOf(NativeTextView.this).decodeImage(bs, file);
                }

                @Override
                public void onFailed(VivoAdError error) {
                    nativeOf(NativeTextView.this).setTvBg(fallbackColor);
                }
            });
        }
        // The text is rendered at once, without waiting for the background image to load.
        setRealText(text);
    }
}
