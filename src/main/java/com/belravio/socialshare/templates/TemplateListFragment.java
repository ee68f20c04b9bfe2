/*
 * Shows a horizontal list of share templates, each drawn over one shared background image with its
 * own overlay loaded through Picasso. newInstance fixes hasPhoto, and setWatchInfo supplies the
 * data. Both are read when onActivityCreated builds the list: three unboxed templates always, and
 * otherwise a fixed set of activity templates plus heart-rate ones for two device types, filtered
 * by whether the data is from today. The adapter keeps exactly one background source (file, bitmap
 * or poster URL), and each setter clears the others. A tap stores the selected position, tells the
 * presenter and rebinds every item so the selection box moves.
 */
package com.belravio.socialshare.templates;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravio.Logger;
import com.belravio.socialshare.Presenter;
import com.belravio.socialshare.QueuedFragment;
import com.belravio.socialshare.view.TemplateView;
import com.belravio.socialshare.view.renderer.Template;
import com.belravio.socialshare.view.renderer.ToggleTemplate;
import com.belravio.socialshare.view.renderer.templates.ActivityTemplate;
import com.belravio.socialshare.view.renderer.templates.BpmLayout;
import com.belravio.socialshare.view.renderer.templates.BpmTemplate;
import com.belravio.socialshare.view.renderer.templates.BpmTemplate2;
import com.belravio.socialshare.view.renderer.templates.BurnedOutTemplate;
import com.belravio.socialshare.view.renderer.templates.BurnedTemplate;
import com.belravio.socialshare.view.renderer.templates.CalorieSummaryTemplate;
import com.belravio.socialshare.view.renderer.templates.CaloriesSummaryTemplate;
import com.belravio.socialshare.view.renderer.templates.CaloriesTemplate;
import com.belravio.socialshare.view.renderer.templates.CaloriesTemplate2;
import com.belravio.socialshare.view.renderer.templates.DateTimeTemplate;
import com.belravio.socialshare.view.renderer.templates.DistanceTemplate;
import com.belravio.socialshare.view.renderer.templates.DistanceTemplate2;
import com.belravio.socialshare.view.renderer.templates.DistanceTemplate3;
import com.belravio.socialshare.view.renderer.templates.RestingBpmLayout;
import com.belravio.socialshare.view.renderer.templates.RestingBpmTimeLayout;
import com.belravio.socialshare.view.renderer.templates.RestingTemplate;
import com.belravio.socialshare.view.renderer.templates.StepGoalTemplate;
import com.belravio.socialshare.view.renderer.templates.StepsGoalTemplate;
import com.belravio.socialshare.view.renderer.templates.StepsOverviewTemplate;
import com.belravio.socialshare.view.renderer.templates.StepsRestingTemplate;
import com.belravio.socialshare.view.renderer.templates.StepsSummaryTemplate;
import com.belravio.socialshare.view.renderer.templates.StepsTemplate;
import com.belravio.socialshare.view.renderer.templates.TimeBpmLayout;
import com.belravio.socialshare.view.renderer.templates.unboxed.JustUnboxedTemplate1;
import com.belravio.socialshare.view.renderer.templates.unboxed.JustUnboxedTemplate2;
import com.belravio.socialshare.view.renderer.templates.unboxed.JustUnboxedTemplate3;
import com.belravio.task.Utils;
import com.myntra.belravio.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class TemplateListFragment extends QueuedFragment<TemplateListFragment.TemplateListener> implements View.OnClickListener {
    /**
     * Passed by reference to every template that is built. It may be null, in which case the
     * heart-rate templates are skipped.
     */
    private Template.TemplateData watchInfo;
    /**
     * Starts at 0, so the first item is highlighted before any tap, although the presenter is told
     * only when an item is selected.
     */
    private int selectedPosition = 0;
    private TemplateAdapter   adapter;
    private RecyclerView recyclerView;
    /**
     * Read only by buildTemplates. When true, the list holds only the three unboxed templates.
     */
    private boolean hasPhoto;

    /**
     * Unlike the photo setters, the adapter's poster setter does not refresh, so the new poster
     * shows only after the next rebind (for example refresh or a selection).
     */
    public void selectPoster(String posterUrl) {
        onLabelsSet("Selected poster", "image", posterUrl);
        adapter.setPosterUrl(posterUrl);
    }

    /**
     * All rows share the same background source. The setters change it for every row at once.
     */
    protected class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {

        private List<Template> templates;
        private File           photoFile;
        private Bitmap         photoBitmap;
        private String         posterUrl;

        public TemplateAdapter(List<Template> templates) {
            this.templates = templates;
        }

        @Override
        public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.inflater_template_list_item, null);
            // Every row reports to the fragment's onClick, which turns the row view back into an
            // adapter position.
            view.setOnClickListener(TemplateListFragment.this);

            return new TemplateViewHolder(view);
        }

        @Override
        public int getItemViewType(final int position) {
            // Returns the default, so all rows share one view type and any holder can be reused
            // for any template.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(TemplateViewHolder holder, int position) {
            Template template = templates.get(position);
            holder.templateView.setRenderer(template);
            holder.templateView.setClickable(false);

            // Both branches are needed because holders are recycled and a reused row may still
            // carry the old highlight. The cast expects selected_bg to be a shape drawable, given
            // a 1 dp stroke in "templateSelectionBoxColor".
            if (selectedPosition == position) {
                holder.background.setBackgroundResource(R.drawable.selected_bg);

                ((GradientDrawable) holder.background.getBackground()).setStroke(
                        Math.round(Utils.dpToPx(getResources(), 1)),
                        colorFor("templateSelectionBoxColor"));

            } else {
                holder.background.setBackgroundColor(Color.TRANSPARENT);
            }

            // The file wins over the bitmap, which wins over the poster URL. With none set,
            // backgroundImage is left as it was.
            if (this.photoFile != null) {
                RequestCreator request = Picasso.get().load(photoFile);
                // fit() defers the load until the image view has been measured, and centerCrop()
                // then fills it without distortion.
                request.fit();
                request.centerCrop();
                request.into(holder.backgroundImage);

            } else if (this.photoBitmap != null) {
                holder.backgroundImage.setImageBitmap(photoBitmap);

            } else if (posterUrl != null) {
                RequestCreator request = Picasso.get().load(posterUrl);
                request.fit();
                request.centerCrop();
                request.into(holder.backgroundImage);
            }

            // The overlay image is the one for the template's mode and is loaded on every
            // bind, whatever the background.
            RequestCreator requestOverlay =
                    Picasso.get().load(template.getOverlay());
            requestOverlay.fit();
            requestOverlay.centerCrop();
            requestOverlay.into(holder.overlay, new ThumbLoadCallback(this,holder));
        }

        public Template getTemplate(int position) {
            return templates.get(position);
        }

        @Override
        public int getItemCount() {
            return templates.size();
        }

        public void setPhotoFile(File photoFile) {
            this.photoFile = photoFile;
            this.posterUrl = null;
            this.photoBitmap = null;

            // Rebinds every row so each one shows the new background. setPosterUrl skips this
            // step.
            notifyDataSetChanged();
        }

        public void setPhotoBitmap(Bitmap photoBitmap) {
            this.posterUrl = null;
            this.photoFile = null;
            this.photoBitmap = photoBitmap;

            notifyDataSetChanged();
        }

        public void setPosterUrl(String posterUrl) {
            this.photoFile = null;
            this.photoBitmap = null;
            this.posterUrl = posterUrl;
        }

        /**
         * Appends to the list but does not notify the RecyclerView, so the caller has to trigger a
         * rebind.
         */
        public void addTemplates(List<Template> templates){
            this.templates.addAll(templates);
        }

    }

    private void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    /**
     * Looks up the four child views once per inflated row, so binding does no further lookups.
     */
    public static class TemplateViewHolder extends RecyclerView.ViewHolder {

        public View         background;
        public TemplateView templateView;
        public ImageView backgroundImage;
        public ImageView    overlay;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            this.background = itemView.findViewById(R.id.item_background);
            this.overlay = itemView.findViewById(R.id.template_overlay);
            this.templateView = itemView.findViewById(R.id.template_view);
            this.backgroundImage = itemView.findViewById(R.id.template_background);
        }
    }

    /**
     * The order of adds is the on-screen order, and selectedPosition indexes into it. Without a
     * photo, 16 activity templates follow the 3 unboxed ones, and up to 8 heart-rate candidates
     * may be added after them.
     */
    private List<Template>  buildTemplates() {
        List<Template> templates = new LinkedList<>();

        JustUnboxedTemplate1 justUnboxedTemplate1=new JustUnboxedTemplate1();
        applyWatchInfo(justUnboxedTemplate1);
        templates.add(justUnboxedTemplate1);

        JustUnboxedTemplate2 justUnboxedTemplate2=new JustUnboxedTemplate2();
        applyWatchInfo(justUnboxedTemplate2);
        templates.add(justUnboxedTemplate2);

        JustUnboxedTemplate3 justUnboxedTemplate3=new JustUnboxedTemplate3();
        applyWatchInfo(justUnboxedTemplate3);
        templates.add(justUnboxedTemplate3);

        if(!hasPhoto) {
            BurnedTemplate burnedTemplate = new BurnedTemplate();
            applyWatchInfo(burnedTemplate);
            templates.add(burnedTemplate);

            DateTimeTemplate dateTimeTemplate = new DateTimeTemplate();
            applyWatchInfo(dateTimeTemplate);
            templates.add(dateTimeTemplate);

            StepsTemplate stepsTemplate = new StepsTemplate();
            applyWatchInfo(stepsTemplate);
            templates.add(stepsTemplate);

            StepsSummaryTemplate stepsSummaryTemplate = new StepsSummaryTemplate();
            applyWatchInfo(stepsSummaryTemplate);
            templates.add(stepsSummaryTemplate);

            CaloriesSummaryTemplate caloriesSummaryTemplate = new CaloriesSummaryTemplate();
            applyWatchInfo(caloriesSummaryTemplate);
            templates.add(caloriesSummaryTemplate);

            DistanceTemplate2 distanceTemplate2 = new DistanceTemplate2();
            applyWatchInfo(distanceTemplate2);
            templates.add(distanceTemplate2);

            StepGoalTemplate stepGoalTemplate = new StepGoalTemplate();
            applyWatchInfo(stepGoalTemplate);
            templates.add(stepGoalTemplate);

            ActivityTemplate activityTemplate = new ActivityTemplate();
            applyWatchInfo(activityTemplate);
            templates.add(activityTemplate);

            CalorieSummaryTemplate calorieSummaryTemplate = new CalorieSummaryTemplate();
            applyWatchInfo(calorieSummaryTemplate);
            templates.add(calorieSummaryTemplate);

            DistanceTemplate3 distanceTemplate3 = new DistanceTemplate3();
            applyWatchInfo(distanceTemplate3);
            templates.add(distanceTemplate3);

            CaloriesTemplate2 caloriesTemplate2 = new CaloriesTemplate2();
            applyWatchInfo(caloriesTemplate2);
            templates.add(caloriesTemplate2);

            BurnedOutTemplate burnedOutTemplate = new BurnedOutTemplate();
            applyWatchInfo(burnedOutTemplate);
            templates.add(burnedOutTemplate);

            StepsOverviewTemplate stepsOverviewTemplate = new StepsOverviewTemplate();
            applyWatchInfo(stepsOverviewTemplate);
            templates.add(stepsOverviewTemplate);

            StepsGoalTemplate stepsGoalTemplate = new StepsGoalTemplate();
            applyWatchInfo(stepsGoalTemplate);
            templates.add(stepsGoalTemplate);

            CaloriesTemplate caloriesTemplate = new CaloriesTemplate();
            applyWatchInfo(caloriesTemplate);
            templates.add(caloriesTemplate);

            DistanceTemplate distanceTemplate = new DistanceTemplate();
            applyWatchInfo(distanceTemplate);
            templates.add(distanceTemplate);

            // Guards isHeartRateBand, which reads watchInfo.deviceType.
            if(watchInfo != null) {
                if (isHeartRateBand()) {
                    // watchInfo.date is taken as epoch milliseconds and compared with the current
                    // day in the device's time zone.
                    boolean dateIsToday = DateUtils.isToday(watchInfo.date);
                    Logger.logDebug("TemplateListFragment", "Date is today: " + dateIsToday);

                    BpmLayout bpmLayout=new BpmLayout();
                    applyWatchInfo(bpmLayout);
                    addFilteredTemplate(templates,bpmLayout,dateIsToday);

                    RestingBpmLayout restingBpmLayout=new RestingBpmLayout();
                    applyWatchInfo(restingBpmLayout);
                    addFilteredTemplate(templates,restingBpmLayout,dateIsToday);

                    RestingBpmTimeLayout restingBpmTimeLayout=new RestingBpmTimeLayout();
                    applyWatchInfo(restingBpmTimeLayout);
                    addFilteredTemplate(templates,restingBpmTimeLayout,dateIsToday);

                    TimeBpmLayout timeBpmLayout=new TimeBpmLayout();
                    applyWatchInfo(timeBpmLayout);
                    addFilteredTemplate(templates,timeBpmLayout,dateIsToday);

                    RestingTemplate restingTemplate=new RestingTemplate();
                    applyWatchInfo(restingTemplate);
                    addFilteredTemplate(templates,restingTemplate,dateIsToday);

                    BpmTemplate bpmTemplate=new BpmTemplate();
                    applyWatchInfo(bpmTemplate);
                    addFilteredTemplate(templates,bpmTemplate,dateIsToday);

                    StepsRestingTemplate stepsRestingTemplate=new StepsRestingTemplate();
                    applyWatchInfo(stepsRestingTemplate);
                    addFilteredTemplate(templates,stepsRestingTemplate,dateIsToday);

                    BpmTemplate2 bpmTemplate2=new BpmTemplate2();
                    applyWatchInfo(bpmTemplate2);
                    addFilteredTemplate(templates,bpmTemplate2,dateIsToday);

                }
            }
        }
        return templates;
    }

    // For today's data only non-togglable templates are added, otherwise only togglable ones
    private void addFilteredTemplate(List<Template> templates,Template template,boolean dateIsToday){
        // For example, data from today with isTogglable() false is added, and data from an earlier
        // day with isTogglable() true is added. A template that is not a ToggleTemplate is only
        // logged and left out.
        if(template instanceof ToggleTemplate) {
            ToggleTemplate hr = (ToggleTemplate) template;

            if (dateIsToday) {
                if (!hr.isTogglable()) {
                    templates.add(template);
                }
            } else {
                if (hr.isTogglable()) {
                    templates.add(template);
                }
            }

        }else{
            Logger.logDebug("TemplateListFragment","This is not hr template");
        }
    }

    private Template applyWatchInfo(Template template) {
        template.setData(watchInfo);
        return template;
    }

    public interface TemplateListener extends Presenter {
        void onTemplateSelected(Template template);
    }

    public TemplateListFragment() {
        onTitleSet("Share page");
        // Created here with an empty, growable list, so setters such as selectPoster work before
        // the view exists, and addTemplates has a list to append to.
        adapter  = new TemplateAdapter(new LinkedList<Template>());
    }

    /**
     * Gives every item spacing on both sides and doubles the outer edges. With spacing 6, the
     * first item's left is 12 and neighbouring items end up 12 apart.
     */
    public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;
        private final int itemCount;

        public ItemSpacingDecoration(int spacing, int itemCount) {
            this.spacing = spacing;
            this.itemCount = itemCount;
        }

        @Override
        public void getItemOffsets(Rect rect,  View view, RecyclerView parent,  RecyclerView.State state) {

            int childPosition = parent.getChildAdapterPosition(view);

            if (childPosition == 0) {
                rect.left = spacing * 2;
            } else {
                rect.left = spacing;
            }

            if (childPosition == itemCount - 1) {
                rect.right = spacing * 2;
            } else {
                rect.right = spacing;
            }
        }
    }

    public void onGalleryImageSelected(File file) {
        onTitleSet("Selected gallery image");

        adapter.setPhotoFile(file);
    }

    public void onPhotoTaken(Bitmap bitmap) {
        onTitleSet("Took photo from camera");

        adapter.setPhotoBitmap(bitmap);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.recyclerView = getView().findViewById(R.id.template_list_recycler_view);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setHasFixedSize(true);
        // The spacing is 6 dp converted to pixels and truncated to an int. The item count is read
        // at this point, before the templates are added below.
        this.recyclerView.addItemDecoration(new ItemSpacingDecoration((int) Utils.dpToPx(getResources(), 6), recyclerView.getAdapter().getItemCount()));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Templates are built only now, so setWatchInfo and newInstance must already have run, and
        // later changes to either do not rebuild the list.
        adapter.addTemplates(buildTemplates());
        runWhenReady(new ReloadRunnable(this));
    }

    @Override
    public void onClick(View view) {
        // A tap before the list is laid out again has no position and selects nothing.
        int position = recyclerView.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selectTemplate(position);
    }

    /**
     * Without a presenter nothing changes, not even the highlight. The full rebind is what moves
     * the selection box to the new row.
     */
    void selectTemplate(int pos) {
        if (hasPresenter()) {
            this.selectedPosition = pos;
            getPresenter().onTemplateSelected(adapter.getTemplate(pos));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not applied against
        // the container.
        return inflater.inflate(R.layout.inflater_images_templates_list, null);
    }

    public boolean isHeartRateBand(){

        String band=watchInfo.deviceType;
        Logger.logDebug("TemplateListFragment", "Band name: " + band);
        // The device type is matched exactly and case-sensitively against the two names, so a null
        // or any other value gives false.
        return "Blink_Go".equals(band) || "Timex_Blink_HR".equals(band);
    }

    /**
     * The templates built in onActivityCreated keep the object they were given, so a later call
     * does not reach them.
     */
    public void setWatchInfo(Template.TemplateData watchInfo){
        this.watchInfo = watchInfo;
    }

    /**
     * hasPhoto is fixed at creation and decides which template set buildTemplates produces.
     */
    public static TemplateListFragment newInstance(boolean hasPhoto) {
        final TemplateListFragment fragment =new TemplateListFragment();
        fragment.setHasPhoto(hasPhoto);
        return fragment;
    }

}
