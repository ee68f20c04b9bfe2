/*
 * Shows a template through a TemplateView and lays an optional overlay image over it. showTemplate
 * hands the template to the view as its renderer and then loads the overlay. When the view reports
 * a color change, the fragment reloads the overlay and tells its presenter it is ready. Both views
 * are looked up in onActivityCreated, so showTemplate works only after that callback has run.
 */
package com.belravio.socialshare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravio.Blink;
import com.belravio.Logger;
import com.belravio.socialshare.view.TemplateView;
import com.belravio.socialshare.view.renderer.Template;
import com.myntra.belravio.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class OutputFragment extends QueuedFragment<OutputFragment.OutputListener> implements TemplateView.OnColorChangeListener {
    private TemplateView templateView;
    ImageView overlayView;

    public interface OutputListener extends Presenter {
        void onReady();
    }

    /**
     * An overlay id of -1 means the template has none, and the overlay view is hidden. Any other
     * id is a resource that Picasso resizes to the view's bounds. The view becomes visible only if
     * that load succeeds.
     */
    private void loadOverlay(final Template template) {
        if(template.getOverlay() != -1) {
            RequestCreator requestCreator = Picasso.get().load(template.getOverlay());
            requestCreator.fit();
            requestCreator.into(overlayView, new Callback() {
                @Override
                public void onSuccess() {
                    overlayView.setVisibility(View.VISIBLE);
                    // Logs the resource entry name of the overlay id instead of the raw number,
                    // which makes log lines readable.
                    Logger.logDebug("OutputFragment", "Overlay loaded: " + Blink.getInstance().getResources().getResourceEntryName(template.getOverlay()));
                }

                @Override
                public void onError(Exception exception) {
                    // INVISIBLE hides a failed overlay but keeps its layout space, so the template
                    // view under it does not shift.
                    overlayView.setVisibility(View.INVISIBLE);
                    Logger.logDebug("OutputFragment", "Unable to load overlay");
                }
            });
        } else{
            Logger.logDebug("OutputFragment", "Id invalid");
            overlayView.setVisibility(View.INVISIBLE);
        }
    }

    public static QueuedFragment newInstance() {
        return new OutputFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views are found here because onCreateView has returned the inflated layout by now,
        // and getView() would give null any earlier.
        overlayView = getView().findViewById(R.id.overlay);
        templateView = getView().findViewById(R.id.template);
        templateView.setOnColorChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_sample, null);
    }

    public void showTemplate(Template template) {
        templateView.setRenderer(template);
        loadOverlay(template);
    }

    @Override
    public void onColorChanged(TemplateView templateView, final Template template) {
        loadOverlay(template);
        getPresenter().onReady();
    }
}
