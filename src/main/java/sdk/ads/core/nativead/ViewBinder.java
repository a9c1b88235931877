/*
 * ViewBinder pairs a fluent builder, which collects a root view and resource ids for title,
 * description, button, container, main image, icon and media, with a binder built from it. build
 * passes the builder to the ViewBinder constructor, which reads every field through the static
 * getters but keeps only the root view. flags is fixed at 0 in the builder constructor, and there
 * is no setter for mediaId, so it stays 0 unless the public field is written directly.
 */
package sdk.ads.core.nativead;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collections;

public class ViewBinder {

     /**
      * Public and mutable; getView returns this same field.
      */
     public View view;

     public ViewBinder(@NonNull ViewBinderBuilder builder) {

          // The builder's ids are read, but only the root view is kept.
          ViewBinderBuilder.getFlags(builder);
          ViewBinderBuilder.getTitleId(builder);
          ViewBinderBuilder.getDescId(builder);
          ViewBinderBuilder.getButtonId(builder);
          ViewBinderBuilder.getContainerId(builder);
          ViewBinderBuilder.getMainImageId(builder);
          ViewBinderBuilder.getIconId(builder);
          ViewBinderBuilder.getMediaId(builder);

          view = ViewBinderBuilder.getView(builder);
     }


     public final static class ViewBinderBuilder {
          /**
           * Always 0, set once in the constructor.
           */
          public final int flags;
          public View view;
          /**
           * Each id stays 0 until its setter runs or the public field is written.
           */
          public int titleId;
          public int descId;
          public int buttonId;
          public int containerId;
          public int mainImageId;
          public int iconId;
          public int mediaId;

          public ViewBinderBuilder(View view) {
               this.flags = 0;
               this.view = view;
               Collections.emptyMap();
          }

          /**
           * The static getters take the builder as an argument, so the ViewBinder constructor can
           * read fields without calling instance methods.
           */
          public static int getFlags(ViewBinderBuilder builder) {
               return builder.flags;
          }

          public static int getTitleId(ViewBinderBuilder builder) {
               return builder.titleId;
          }

          public static int getDescId(ViewBinderBuilder builder) {
               return builder.descId;
          }

          public static int getButtonId(ViewBinderBuilder builder) {
               return builder.buttonId;
          }

          public static int getContainerId(ViewBinderBuilder builder) {
               return builder.containerId;
          }

          public static int getMainImageId(ViewBinderBuilder builder) {
               return builder.mainImageId;
          }

          public static int getIconId(ViewBinderBuilder builder) {
               return builder.iconId;
          }

          public static int getMediaId(ViewBinderBuilder builder) {
               return builder.mediaId;
          }

          public static View getView(ViewBinderBuilder builder) {
               return builder.view;
          }

          /**
           * Each setter returns this for chaining, e.g. builder.setTitleId(a).setDescId(b);
           * calling one again overwrites the earlier value.
           */
          @NonNull
          public final ViewBinderBuilder setTitleId(int titleId) {
               this.titleId = titleId;
               return this;
          }

          @NonNull
          public final ViewBinderBuilder setDescId(int descId) {
               this.descId = descId;
               return this;
          }

          @NonNull
          public final ViewBinderBuilder setButtonId(int buttonId) {
               this.buttonId = buttonId;
               return this;
          }

          @NonNull
          public final ViewBinderBuilder setContainerId(int containerId) {
               this.containerId = containerId;
               return this;
          }

          @NonNull
          public final ViewBinderBuilder setMainImageId(int mainImageId) {
               this.mainImageId = mainImageId;
               return this;
          }

          @NonNull
          public final ViewBinderBuilder setIconId(int iconId) {
               this.iconId = iconId;
               return this;
          }

          /**
           * Every call creates a new ViewBinder from the builder's current state; the builder
           * stays usable and further changes do not reach binders already built.
           */
          @NonNull
          public final ViewBinder build() {
               return new ViewBinder(this);
          }
     }

     public View getView() {
          return view;
     }

}
