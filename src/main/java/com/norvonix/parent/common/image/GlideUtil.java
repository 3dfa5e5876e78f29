/*
 * Static helpers, each building one Glide request that loads a URL into an ImageView with
 * placeholder and error drawables and one display style: circular, rounded corners, fit-center,
 * center-crop, blurred, original-size tiled, or width-fitted with the view height recalculated.
 * Circular and rounded results come from overriding BitmapImageViewTarget.setResource, which wraps
 * the decoded bitmap in a RoundedBitmapDrawable built from the application context's resources.
 * downloadImage is the one helper that leaves the UI thread: a worker blocks on a Glide future,
 * saves the bitmap as a timestamped JPEG, asks the media scanner to index it and posts a result
 * toast back to the UI thread.
 */
package com.norvonix.parent.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.view.HugeImageRegionLoader;
import com.norvonix.parent.view.TileDrawable;

import java.io.File;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideUtil {

    /**
     * 加载头像

     */
    public static void showImage(Context context,String url,ImageView iv) {

        // centerCrop fills the view's bounds first, so the circular mask is applied to an image
        // already cropped to the view; DiskCacheStrategy.ALL caches both the source data and the
        // transformed result.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(new BitmapImageViewTarget(iv) {
                    // Overriding setResource replaces the plain bitmap the target would set with a
                    // masked drawable; the view's resources come from BbcApplication.context, not
                    // from the context argument.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(BbcApplication.context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public static void showImage(Context context, @NonNull String url, @DrawableRes int default_img, ImageView iv) {

        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(default_img)
                .error(default_img)
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(BbcApplication.context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载图片

     */
    public static void showCornerImage(Context context, String url, ImageView iv) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(BbcApplication.context.getResources(), resource);
                        // RoundedBitmapDrawable takes the corner radius in pixels, so 5.0f is five
                        // pixels of the bitmap rather than density-independent units.
                        float roundPx = 5.0f;
                        circularBitmapDrawable.setCornerRadius(roundPx);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载固定大小的图片，防变形

     */
    public static void showAngleImageOfFitCenter(Context context, String url, ImageView iv) {
        // fitCenter scales the whole image down or up to fit inside the view while keeping its
        // aspect ratio, so nothing is cropped and empty margins can remain.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .into(new BitmapImageViewTarget(iv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        view.setImageBitmap(resource);
                    }
                });
    }

    /**
     * 加载居中裁剪的图片

     */
    public static void showAngleImage(Context context,String url, @DrawableRes int default_img,  ImageView targetIv) {
        // centerCrop scales the image until it covers the view and trims whatever overflows,
        // keeping the aspect ratio.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(default_img)
                .error(default_img)
                .into(new BitmapImageViewTarget(targetIv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        view.setImageBitmap(resource);
                    }
                });
    }

    /**
     * 加载居中裁剪的图片

     */
    public static void showAngleImage(Context context,String url, ImageView targetIv) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .into(new BitmapImageViewTarget(targetIv) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        view.setImageBitmap(resource);
                    }
                });
    }

    /**
     * 加重高斯模糊图片

     */
    public static void showImageByGaussFuzzy(Context context,String url, ImageView iv){
        // No disk cache strategy is set here, so Glide's default applies, and the blur
        // transformation takes the place of any crop.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .bitmapTransform(new BlurTransformation(context, 1 , 1))
                .into(iv);
    }

    /**
     * 加载图片，不做居中裁剪
     */
    public static void showAngleImageWithNoCenterCrop(Context context, String url, ImageView iv) {
        // No transformation is requested, so how the bitmap fits depends on Glide's handling of
        // the view's scale type.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .into(iv);
    }

    /**
     *  加重大图
     * @param context
     * @param url
     */
    public static void showOriginalImage(final Context context ,final String url,final ImageView view,final boolean isClipe ){
        // SIZE_ORIGINAL for both dimensions decodes at full resolution, and SOURCE caches only the
        // original downloaded data, not a resized copy.
        Glide.with(context)
                .load(url)
                .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                    // Returning false lets Glide still set the drawable into the view as usual;
                    // the tiled drawable replaces it later, once its init callback fires.
                    @Override
                    public boolean onResourceReady(final GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {


                        // The posted runnable runs later on the UI thread, and the view's width
                        // and height it reads there become the tile viewport size.
                        view.post(new Runnable(){
                                      public void run(){

                                          final TileDrawable mTileDrawable = new TileDrawable();
                                          // The callback is registered before init is called, so
                                          // it is in place whenever init finishes and the view
                                          // then shows the tiled drawable.
                                          mTileDrawable.setInitCallback(new TileDrawable.InitCallback() {
                                              @Override
                                              public void onInit() {
                                                  view.setImageDrawable(mTileDrawable);
                                              }
                                          });
                                          mTileDrawable.init(new HugeImageRegionLoader(resource),new Point(view.getWidth(),view.getHeight()));
                                      }
                                  }
                        );



                        return false;
                    }
                })
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .into(view);
    }



    /**
     * 按控件宽度等比例显示图片
     */
    public static void showIntoUseFitWidth(Context context, String imageUrl, final ImageView imageView) {
        // The listener below changes the view's scale type and layout height before Glide sets the
        // drawable, so the displayed image fills the view's full width with its aspect ratio kept.
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView != null) {
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                // FIT_XY stretches the drawable to the bounds; because the height
                                // is set from the image's own ratio, that stretch keeps the
                                // proportions.
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams vp = imageView.getLayoutParams();
                            // Example: view width 600 with 20 padding on each side gives vw 560;
                            // an image 280 wide and 200 high gives scale 2.0, vh 400 and a layout
                            // height of 20 + 400 + 20 = 440. If the view has not been laid out
                            // yet, getWidth is 0, so vh is 0 and only the padding remains.
                            int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                            float scale = (float) vw / resource.getIntrinsicWidth();
                            int vh = Math.round(resource.getIntrinsicHeight() * scale);
                            vp.height = imageView.getPaddingTop() + vh + imageView.getPaddingBottom();
                            imageView.setLayoutParams(vp);
                        }
                        // Returning false hands the resource back to Glide, which then puts it
                        // into imageView.
                        return false;
                    }
                })
                .placeholder(R.drawable.default_pic)
                .error(R.drawable.default_pic)
                .into(imageView);
    }


    /**
     * 下载图片

     * @param url 网络图片路径

     */
    public static void downloadImage(String url,final Activity activity) {
        // A null file means there is nowhere to save, so the no_sdcard message is shown and no
        // thread is started.
        File file = FileUtil.getDownloadImageFile(activity.getApplicationContext());
        if (file == null) {
            T.showShort(activity, activity.getResources().getString(R.string.no_sdcard));
            return;
        }
        final String url1 = url;
        // get() on the Glide future blocks until the load finishes, so it runs on a separate
        // thread rather than the UI thread.
        new Thread() {
            public void run() {
                boolean mComplete = false;
                String imgPath = FileUtil.getDownloadImageDir(activity)+"/";
                // The name comes from the current milliseconds, so two saves in the same
                // millisecond would get the same file name.
                String imgName = System.currentTimeMillis()+".jpg";
                final String filename = imgPath+imgName;
                Bitmap bitmap = null;

                // Exceptions other than the two caught below skip the catch blocks, but finally
                // still runs and posts the failure toast before the exception ends the thread.
                try {
                    bitmap = Glide
                            .with(activity)
                            .load(url1)
                            .asBitmap()
                            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    // A download counts as complete only if a non-null bitmap came back; the save
                    // result then decides the final outcome.
                    mComplete = bitmap != null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Looper.prepare();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    Looper.prepare();
                }finally {

                    if (mComplete) {
                        // The success toast follows only if the save succeeded.
                        mComplete = ImageUtils.saveBitmap2file(bitmap, filename);
                    }
                    if (mComplete) {
                        try {
                            // The media-scanner broadcast asks the system to index the new file;
                            // its failure is ignored because the image is already saved.
                            Uri uri = Uri.parse("file://" + filename);
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        } catch (Exception e) {
                            //ignore it
                        }
                        // Toasts must be shown from the UI thread, so both outcomes are posted
                        // through runOnUiThread from this worker.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, activity.getResources().getString(R.string.save_to) + filename, Toast.LENGTH_SHORT).show();

                            }
                        });

                    } else {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure text is a literal string, while the success text
                                // comes from the save_to resource followed by the full file path.
                                Toast.makeText(activity, "图片下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                }

            }
        }.start();

    }




}
