/*
 * Shows one gallery image in a zoomable PhotoView with an optional title and caption panel.
 * newInstance packs the file name, title, caption and initial caption visibility into arguments,
 * and stores the BitmapCache in a static field. onCreate unpacks them, onCreateView asks the cache
 * for the drawable and builds the view, and setCaptionVisible lets the owner open or close the
 * panel later. Caption visibility survives recreation through saved state, and onDestroyView drops
 * the drawable references.
 */
package lk.sithuwam.artgallery;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewerFragment extends Fragment {
    PhotoView photoView = null;
    String fileName;
    /**
     * Static, so the last newInstance call sets the cache used by every instance.
     */
    private static BitmapCache imageLoader = null;
    /**
     * Either this or contextMenuEnabled enables the long-press context menu in onCreateView.
     */
    private boolean restrictedDevice = !AppFlags.isStandardBuild();
    private boolean contextMenuEnabled = true;
    private String title = "";
    private String caption = "";
    private boolean hasCaptionText;
    private boolean captionVisible = true;
    private boolean captionSettled = false;

    static PhotoViewerFragment newInstance(String fileName, String title, String caption, boolean captionVisible, BitmapCache imageLoader) {
        PhotoViewerFragment f = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("filename", fileName);
        args.putString("title", title);
        args.putString("caption", caption);
        // This key spelling must match exactly in onCreate, onSaveInstanceState and onCreateView.
        args.putBoolean("initial_caption_visibiliity", captionVisible);
        f.setArguments(args);
        PhotoViewerFragment.imageLoader = imageLoader;
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment falls back to missing.png, an empty title and caption,
        // and a visible caption.
        fileName = (getArguments() != null) ? getArguments().getString("filename") : "missing.png";
        title = (getArguments() != null) ? getArguments().getString("title") : "";
        caption = (getArguments() != null) ? getArguments().getString("caption") : "";
        captionVisible = (getArguments() != null) ? getArguments().getBoolean("initial_caption_visibiliity") : true;

        // Saved state overrides the argument, so a caption toggled by the user keeps its state
        // after recreation.
        if (savedInstanceState != null) captionVisible = savedInstanceState.getBoolean("initial_caption_visibiliity", captionVisible);

        // When both title and caption are empty, the panel never opens, whatever captionVisible
        // says.
        hasCaptionText = ((!title.equals("")) || (!caption.equals("")));
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null)
            outState.putBoolean("initial_caption_visibiliity", captionVisible);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // A null inflater yields a null view, and all setup is skipped.
        View rootView = (inflater != null) ? inflater.inflate(R.layout.fragment_photo_viewer, container, false) : null;
        if (rootView != null) {
            photoView = rootView.findViewById(R.id.photo);
            // Clears any earlier drawable before a cached or asynchronously loaded image is set.
            photoView.setBackgroundDrawable(null);
            photoView.setImageDrawable(null);

            // The parent may intercept edge drags only at scale 1.0. An unzoomed image lets the
            // pager swipe, while a zoomed one pans.
            photoView.setOnMatrixChangeListener(new com.github.chrisbanes.photoview.d() {
                @Override
                public final void a() {
                    if (photoView != null) photoView.setAllowParentInterceptOnEdge(photoView.getScale() == 1.0f);
                }
            });

            BitmapDrawable img = null;

            ImageLoadCallback imageLoadCallback = new ImageLoadCallback(photoView, fileName);
            // The tag marks the view as waiting for this file; it is cleared when the cache
            // returns the drawable at once.
            photoView.setTag(fileName);
            if (imageLoader != null) img = imageLoader.loadDrawable(fileName, imageLoadCallback);

            if (img != null) {
                photoView.setImageDrawable(img);
                photoView.setTag(null);
            }

            // Long press opens the context menu
            if (restrictedDevice || contextMenuEnabled) {
                this.registerForContextMenu(rootView);
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(View v) {
                        // The activity is present while the view exists, so the context menu opens
                        // on the long-pressed view.
                        PhotoViewerFragment.this.getActivity().openContextMenu(v);
                        return true;
                    }
                });
            }
            TextView titleTextView = rootView.findViewById(R.id.title);
            if (titleTextView != null)
                titleTextView.setText(title);

            TextView captionTextView = rootView.findViewById(R.id.caption);
            if (captionTextView != null) {
                // The caption is rendered as HTML, so markup in it is shown as formatted text.
                captionTextView.setText(Html.fromHtml(caption));
            }
            if (savedInstanceState != null)
                captionVisible = savedInstanceState.getBoolean("initial_caption_visibiliity", captionVisible);
            SlidingPanel textHolder = rootView.findViewById(R.id.textHolder);
            if (textHolder != null) {
                // Opens without animation; it opens only when the caption is visible and there is
                // text to show.
                textHolder.setOpen(captionVisible && hasCaptionText, false);
            }
        }
        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Releases the drawables so the destroyed view holds no bitmap references, and nulls
        // photoView for the listener's check.
        if (photoView != null) {
            photoView.setImageDrawable(null);
            photoView.setBackgroundDrawable(null);
            photoView = null;
        }
        super.onDestroyView();
    }
    /**
     * The value is stored even with no view, so the next onCreateView uses it; with a view, the
     * panel changes immediately.
     */
    public final void setCaptionVisible(boolean visible, boolean animate) {
        captionVisible = visible;
        View rootView = getView();
        if (rootView != null) {
            captionSettled = false;
            SlidingPanel textHolder = rootView.findViewById(R.id.textHolder);
            if (textHolder != null) {
                textHolder.setOpen(visible && hasCaptionText, animate);
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
