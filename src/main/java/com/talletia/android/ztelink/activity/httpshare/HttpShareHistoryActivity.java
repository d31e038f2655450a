/*
 * Shows the transfer history of shared files on two swipeable pages, uploads on page 0 and
 * downloads on page 1, each a list fed by HTTPShareBiz and drawn by its own HistoryAdapter. A tab
 * strip of two text views and the ViewPager stay in step through onTextViewSelected, whichever of
 * them changes the page. onResume rebuilds both adapters from fresh history lists, and broadcasts
 * registered in getServiceIntentFilter then either patch single visible rows in place or redraw a
 * whole list. Each row can open a hidden panel, one per list at a time, and offers cancel and redo
 * actions that go back to HTTPShareBiz.
 */
package com.talletia.android.ztelink.activity.httpshare;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.business.bizbean.FileInfo;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that needs a logged-in session (isNeedLogin returns true) and receives the transfer
 * broadcasts through the base class's doReceiver hook.
 */
public class HttpShareHistoryActivity extends AbstractActivity
{

    private ViewPager _viewPager;

    private ListView _uploadListview;

    private ListView _downloadListview;

    /**
     * Starting page from the "forPage" extra, clamped to 0 or 1 in bindControl; 1 also makes
     * onCreate select the download tab.
     */
    private int _intentForPage = 0;

    /**
     * Shared image loader used by HistoryAdapter for picture thumbnails; onCreate configures it
     * before any list is drawn.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Replaced on each onResume; item clicks and broadcast updates index into this list, so it
     * must be the same list the upload adapter shows.
     */
    private List<FileInfo> _uploadHistoryList = null;

    private List<FileInfo> _downloadHistoryList = null;

    /**
     * Rebuilt together with _uploadHistoryList, so doReceiver always notifies the adapter
     * currently attached to the list view.
     */
    private HistoryAdapter _uploadAdapter = null;

    private HistoryAdapter _downloadAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_http_share_history);
        // bindControl must run first: it creates the pager and list views and sets _intentForPage,
        // which the tab choice below reads.
        bindControl();

        // Thumbnails load at lowered thread priority, newest request first (LIFO), with disk cache
        // files named by MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);

        // 通知跳转过来或下载后(forPage 1)默认显示已接收
        if (getIntent().getBooleanExtra("fromNotificationDownload", false) || 1 == _intentForPage)
        {
            // performClick fires whatever click handler the tab view has, so the pager page and
            // tab styling follow from it.
            findViewById(R.id.textView_download).performClick();
        }
        else
        {
            findViewById(R.id.textView_upload).performClick();
        }

        setTitle(R.string.history);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Lists are rebound on every resume so that transfers started or finished while away are
        // shown; this also resets any expanded row.
        bindUploadHistory();
        bindDownloadHistory();
    }

    private void bindControl()
    {
        // Page order sets the page indexes used everywhere else: 0 is uploads, 1 is downloads.
        ArrayList<View> viewList = new ArrayList<View>();

        View uploadView = View.inflate(this, R.layout.httpshare_history_upload, null);
        _uploadListview = (ListView) uploadView.findViewById(R.id.listView_history_upload);
        viewList.add(uploadView);

        View downloadView = View.inflate(this, R.layout.httpshare_history_download, null);
        _downloadListview = (ListView) downloadView.findViewById(R.id.listView_history_download);
        viewList.add(downloadView);

        _viewPager = (ViewPager) findViewById(R.id.viewPage_httpShare_history);
        _viewPager.setAdapter(new HistoryPagerAdapter(viewList));
        _viewPager.addOnPageChangeListener(new PagerChangedListener());
        _intentForPage = getIntent().getIntExtra("forPage", 0);
        // Out-of-range values fall back to the upload page; for example forPage 5 or -1 both
        // become 0.
        if (_intentForPage >= viewList.size() || _intentForPage < 0)
        {
            _intentForPage = 0;
        }

        _viewPager.setCurrentItem(_intentForPage);
    }

    /**
     * Keeps the tab strip in step when the user swipes between pages; scroll callbacks are not
     * needed.
     */
    private class PagerChangedListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageSelected(int position)
        {
            onTextViewSelected(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    /**
     * Adapter over a fixed list of already inflated page views; each page object is the view
     * itself.
     */
    private class HistoryPagerAdapter extends PagerAdapter
    {

        private ArrayList<View> list;

        HistoryPagerAdapter(ArrayList<View> list)
        {
            this.list = list;

        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Identity check works because instantiateItem returns the page view as its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The same view instance is added back on each instantiation, so destroyItem must
            // remove it first or adding it again would fail for a view that still has a parent.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(list.get(position));
        }
    }

    public void onClickDownload(View view)
    {
        // Moves the pager and styles the tabs directly, since setCurrentItem only calls
        // onPageSelected when the page really changes.
        _viewPager.setCurrentItem(1);
        onTextViewSelected(1);
    }

    public void onClickUpload(View view)
    {
        _viewPager.setCurrentItem(0);
        onTextViewSelected(0);
    }

    /**
     * Underlines the chosen tab in black and greys the other; any index other than 0 or 1 changes
     * nothing and only writes a log entry.
     */
    private void onTextViewSelected(int index)
    {
        TextView uploadTextView = (TextView) findViewById(R.id.textView_upload);
        TextView downloadTextView = (TextView) findViewById(R.id.textView_download);

        if (0 == index)
        {
            uploadTextView.setBackground(getResources().getDrawable(R.drawable.textview_underline_bg));
            uploadTextView.setTextColor(getResources().getColor(R.color.black));
            downloadTextView.setBackground(null);
            downloadTextView.setTextColor(getResources().getColor(R.color.gray));

        }
        else if (1 == index)
        {
            uploadTextView.setBackground(null);
            uploadTextView.setTextColor(getResources().getColor(R.color.gray));
            downloadTextView.setBackground(getResources().getDrawable(R.drawable.textview_underline_bg));
            downloadTextView.setTextColor(getResources().getColor(R.color.black));
        }
        else
        {
            StringBuffer sb = new StringBuffer("fileshare:error page index selected");
            LogUtils.saveLogToFile(sb);
        }
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }

    /**
     * Takes the upload history from HTTPShareBiz and attaches a new adapter, so any earlier
     * expanded-row state is dropped.
     */
    private void bindUploadHistory()
    {
        _uploadHistoryList = HTTPShareBiz.getInstance().getUploadHistoryList();
        _uploadAdapter = new HistoryAdapter(_uploadHistoryList);
        _uploadListview.setAdapter(_uploadAdapter);
        _uploadListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {

                FileInfo fi = _uploadHistoryList.get(position);
                // Only rows whose state is 5, 4 or 9 (shown as failed or cancelled by
                // setItemState) can open the hidden panel; clicks on other rows do nothing.
                if (5 == fi.getState() || 4 == fi.getState() || 9 == fi.getState())
                {
                    LinearLayout hiddenLinearLayout = ((LinearLayout) itemView.findViewById(R.id.hidden_linearlayout));
                    // Toggles the panel: a second click on the same row closes it, and a click on
                    // another row closes the old one first.
                    _uploadAdapter.expandHiddenLayout(hiddenLinearLayout, fi);
                }
            }

        });
    }

    /**
     * Same binding as bindUploadHistory, but for the download page and its list.
     */
    private void bindDownloadHistory()
    {
        _downloadHistoryList = HTTPShareBiz.getInstance().getDownloadHistoryList();
        _downloadAdapter = new HistoryAdapter(_downloadHistoryList);
        _downloadListview.setAdapter(_downloadAdapter);
        _downloadListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                FileInfo fi = _downloadHistoryList.get(position);
                if (5 == fi.getState() || 4 == fi.getState() || 9 == fi.getState())
                {
                    LinearLayout hiddenLinearLayout = ((LinearLayout) itemView.findViewById(R.id.hidden_linearlayout));
                    _downloadAdapter.expandHiddenLayout(hiddenLinearLayout, fi);
                }
            }
        });
    }

    @Override
    protected IntentFilter getServiceIntentFilter()
    {
        // Keeps the base class actions and adds the four transfer actions handled in doReceiver.
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction("HTTPShareBiz Upload Update ProgressBar");
        filter.addAction("HTTPShareBiz Upload Up List");
        filter.addAction("HTTPShareBiz Download Update ProgressBar");
        filter.addAction("HTTPShareBiz Download UpdateList");
        return filter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent)
    {
        // Progress actions patch one visible row; list actions redraw the whole list from its
        // adapter's data.
        switch (intent.getAction())
        {
        case "HTTPShareBiz Upload Update ProgressBar":
            updateUploadFileState((FileInfo) intent.getSerializableExtra("fileinfo"));
            break;
        case "HTTPShareBiz Download Update ProgressBar":
            updateDownloadFileState((FileInfo) intent.getSerializableExtra("fileinfo"));
            break;
        case "HTTPShareBiz Upload Up List":
            _uploadAdapter.notifyDataSetChanged();
            break;
        case "HTTPShareBiz Download UpdateList":
            _downloadAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
        // Passes every intent on so the base class still handles its own actions.
        return super.doReceiver(context, intent);
    }

    /**
     * Maps one broadcast FileInfo onto its row in the upload list; states other than 5, 8, 2, 1
     * and 3 leave the row as it is.
     */
    private void updateUploadFileState(FileInfo fi)
    {
        // Not found (-1) means the item is not in the current history list, so there is no row to
        // update.
        int index = _uploadHistoryList.indexOf(fi);
        if (index == -1)
        {
            return;
        }

        int state = fi.getState();
        if (state == 5)
        {
            _uploadAdapter.updateViewTransferState(index, _uploadListview, R.string.fileshare_failed);
        }
        else if (state == 8)
        {
            _uploadAdapter.updateViewTransferState(index, _uploadListview, R.string.fileshare_queue);
        }
        else if (state == 2)
        {
            // State 2 fills the bar to 100 percent.
            _uploadAdapter.updateViewProgress(index, _uploadListview, 100);
        }
        else if (state == 1)
        {
            int progress = 0;
            if (fi.getSendbytes() > 0 && fi.getTotalbytes() > 0)
            {
                // Percent done from bytes sent; for example 512 of 2048 bytes gives 512 * 100 /
                // 2048 = 25. If either count is 0 the bar stays at 0.
                progress = (int) (fi.getSendbytes() * 100 / fi.getTotalbytes());
            }
            _uploadAdapter.updateViewStartTime(index, _uploadListview, fi.getTimeMark());
            _uploadAdapter.updateViewProgress(index, _uploadListview, progress);
        }
        else if (state == 3)
        {
            // -1 is outside 0..100, which updateViewProgress treats as done: it hides the bar and
            // shows the complete text.
            _uploadAdapter.updateViewProgress(index, _uploadListview, -1);
        }

    }

    /**
     * Download counterpart of updateUploadFileState, with the same state-to-row mapping against
     * the download list and view.
     */
    private void updateDownloadFileState(FileInfo fi)
    {
        int index = _downloadHistoryList.indexOf(fi);
        if (index == -1)
        {
            return;
        }

        int state = fi.getState();
        if (state == 5)
        {
            _downloadAdapter.updateViewTransferState(index, _downloadListview, R.string.fileshare_failed);
        }
        else if (state == 8)
        {
            _downloadAdapter.updateViewTransferState(index, _downloadListview, R.string.fileshare_queue);
        }
        else if (state == 2)
        {
            _downloadAdapter.updateViewProgress(index, _downloadListview, 100);
        }
        else if (state == 1)
        {
            int progress = 0;
            if (fi.getSendbytes() > 0 && fi.getTotalbytes() > 0)
            {
                progress = (int) (fi.getSendbytes() * 100 / fi.getTotalbytes());
            }
            _downloadAdapter.updateViewStartTime(index, _downloadListview, fi.getTimeMark());
            _downloadAdapter.updateViewProgress(index, _downloadListview, progress);
        }
        else if (state == 3)
        {
            _downloadAdapter.updateViewProgress(index, _downloadListview, -1);
        }

    }

    /**
     * Row adapter for one history list; it also tracks which single row has its hidden panel open.
     */
    class HistoryAdapter extends BaseAdapter
    {

        private List<FileInfo> list = new ArrayList<FileInfo>();

        private DisplayImageOptions options;

        /**
         * Panel view that is open now; hideItem re-points it when a recycled row is drawn for the
         * expanded item.
         */
        private LinearLayout hiddenLinearLayout = null;

        /**
         * The item whose panel is open, or null when none is; compared by reference in
         * expandHiddenLayout and by time mark in hideItem.
         */
        private FileInfo expandItem = null;

        public HistoryAdapter(List<FileInfo> list)
        {
            this.list = list;
            // Stub icon while loading, empty icon for a missing URI, generic file icon on failure;
            // RGB_565 halves bitmap memory against ARGB_8888.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                    .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.unknow_file_icon).cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        /**
         * With nothing open it opens replaceLayout; with another row open it closes that and opens
         * this one; with the same item open it closes it and clears both fields.
         */
        public void expandHiddenLayout(LinearLayout replaceLayout, FileInfo fi)
        {

            if (hiddenLinearLayout != null)
            {
                hiddenLinearLayout.setVisibility(View.GONE);
                if (expandItem == fi)
                {
                    hiddenLinearLayout = null;
                    expandItem = null;
                    return;
                }
            }
            replaceLayout.setVisibility(View.VISIBLE);
            hiddenLinearLayout = replaceLayout;
            expandItem = fi;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        private void setItemIcon(FileInfo fi, ViewHolder holder, int position)
        {
            // APK detection accepts the flag or a case-insensitive ".apk" ending, so "Game.APK"
            // also gets the app icon.
            if (fi.getIsAPK() || fi.getSenderOrReceiverFilePath().toLowerCase().endsWith(".apk"))
            {
                holder.iconMageview.setImageResource(R.drawable.app_file_icon);
            }
            else if (fi.isPicture() && (fi.getDirection() == 0 || fi.getState() == 3))
            {
                imageLoader.displayImage("file://" + list.get(position).getSenderOrReceiverFilePath(), holder.iconMageview, options);
            }
            else
            {
                holder.iconMageview.setImageResource(R.drawable.unknow_file_icon);
            }

        }

        /**
         * Resets every changeable part of a recycled row so values from the item it last showed do
         * not leak; later setters turn on only what applies.
         */
        private void hideItem(ViewHolder holder, FileInfo fi)
        {

            holder.iconMageview.setImageResource(R.drawable.unknow_file_icon);
            holder.transfer_progressbar.setVisibility(View.GONE);
            holder.transfer_percent.setVisibility(View.GONE);
            holder.transferStateTextView.setVisibility(View.GONE);
            holder.transferStateTextView.setClickable(false);

            // INVISIBLE keeps the row height; setFileInfo shows it again only when the item has a
            // time mark.
            holder.timemarkTextView.setVisibility(View.INVISIBLE);

            if (expandItem == null)
            {
                return;
            }
            // Rows are matched to the expanded item by time mark, since the recycled view may now
            // show a different item; the match also moves hiddenLinearLayout to this row's panel
            // so a later collapse hides the right view.
            if (expandItem.getTimeMark() != fi.getTimeMark())
            {
                holder.hiddenLinearLayout.setVisibility(View.GONE);
            }
            else
            {
                hiddenLinearLayout = holder.hiddenLinearLayout;
                holder.hiddenLinearLayout.setVisibility(View.VISIBLE);

            }
        }

        /**
         * Chooses the status area for the item's state: -1 and -2 show waiting, 1 shows the bar
         * and percent, 3 complete, 4 and 9 cancel, 5 failed and 8 queued; any other state leaves
         * everything hidden.
         */
        private void setItemState(FileInfo fi, ViewHolder holder, int position)
        {

            int state = fi.getState();
            int progress = 0;
            switch (state)
            {
            case -1:
            case -2:

                holder.transferStateTextView.setVisibility(View.VISIBLE);
                holder.transferStateTextView.setText(getResources().getString(R.string.fileshare_waiting));
                break;

            case 1:

                holder.transfer_progressbar.setVisibility(View.VISIBLE);
                holder.transfer_percent.setVisibility(View.VISIBLE);
                holder.transferStateTextView.setVisibility(View.GONE);

                if (fi.getSendbytes() > 0 && fi.getTotalbytes() > 0)
                {
                    // Same percent formula as the broadcast path; 0 sent or 0 total bytes keeps
                    // progress at 0 rather than dividing by zero.
                    progress = (int) (fi.getSendbytes() * 100 / fi.getTotalbytes());
                }
                holder.transfer_progressbar.setProgress(progress);
                holder.transfer_percent.setText(String.valueOf(progress).concat("%"));

                break;

            case 3:
                holder.transferStateTextView.setVisibility(View.VISIBLE);
                holder.transferStateTextView.setText(getResources().getString(R.string.fileshare_complete));
                break;
            case 4:
            case 9:
                holder.transferStateTextView.setVisibility(View.VISIBLE);
                holder.transferStateTextView.setText(getResources().getString(R.string.cancel));
                break;
            case 5:
                holder.transferStateTextView.setVisibility(View.VISIBLE);
                holder.transferStateTextView.setText(getResources().getString(R.string.fileshare_failed));
                break;
            case 8:
                holder.transferStateTextView.setVisibility(View.VISIBLE);
                holder.transferStateTextView.setText(getResources().getString(R.string.fileshare_queue));
                break;
            default:
                break;
            }
        }

        private void setFileInfo(FileInfo fi, ViewHolder holder, int position)
        {
            holder.filenameTextview.setText(fi.getFilename());
            holder.filesizeTextView.setText(FileShareBiz.getInstance().getFileLengthByUnit(fi.getTotalbytes()));
            // A time mark of 0 counts as no time, so the view stays invisible as hideItem left it.
            if (fi.getTimeMark() != 0)
            {
                holder.timemarkTextView.setVisibility(View.VISIBLE);

                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                // The time mark is formatted as epoch milliseconds, for example 0 would become the
                // start of 1970 in the device time zone.
                holder.timemarkTextView.setText(df.format(fi.getTimeMark()));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            // New rows get a ViewHolder that stores itself as the view tag; recycled rows read it
            // back.
            if (convertView == null)
            {
                convertView = View.inflate(getApplicationContext(), R.layout.httpshare_history_item, null);
                holder = new ViewHolder(convertView);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            FileInfo fi = (FileInfo) getItem(position);
            // hideItem must come first because the calls after it only switch views on, never off.
            hideItem(holder, fi);
            bindCancelListener(holder, fi);
            bindRedoListener(holder, fi);
            setItemIcon(fi, holder, position);

            setFileInfo(fi, holder, position);

            setItemState(fi, holder, position);

            return convertView;

        }

        private void bindCancelListener(final ViewHolder holder, final FileInfo fi)
        {
            // The cancel button in the panel only closes the panel again; the confirmed cancel is
            // on cancelDownloadBtn.
            holder.cancelBtn.setClickable(true);
            holder.cancelBtn.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    expandHiddenLayout(holder.hiddenLinearLayout, fi);

                }
            });
            holder.cancelDownloadBtn.setOnClickListener(new cancelListener(fi, holder));
        }

        /**
         * Listeners are rebuilt on each getView so that a recycled row acts on the item it shows
         * now.
         */
        private void bindRedoListener(final ViewHolder holder, final FileInfo fi)
        {
            holder.redoBtn.setClickable(true);
            holder.redoBtn.setOnClickListener(new redoListener(fi, holder));
        }

        /**
         * Asks for confirmation, then cancels the transfer in the direction of the item.
         */
        class cancelListener implements View.OnClickListener
        {
            private ViewHolder holder;

            FileInfo fi;

            public cancelListener(FileInfo fi, ViewHolder holder)
            {
                this.holder = holder;
                this.fi = fi;
            }

            @Override
            public void onClick(final View v)
            {
                ZteAlertDialog.showConfirmDialog(HttpShareHistoryActivity.this, R.string.confirm_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Disabling the button stops a second cancel from the same view; getView
                        // makes the view clickable again when the row is rebound.
                        v.setClickable(false);
                        // Direction 0 is handled as an upload and 1 as a download; any other value
                        // cancels nothing but the list is still redrawn.
                        if (fi.getDirection() == 0)
                        {
                            HTTPShareBiz.getInstance().cancelUpload(fi);
                        }
                        else if (fi.getDirection() == 1)
                        {
                            HTTPShareBiz.getInstance().cancelDownload(fi);
                        }
                        HistoryAdapter.this.notifyDataSetChanged();
                    }
                });
            }

        }

        /**
         * Puts a single history item back into its transfer queue.
         */
        class redoListener implements View.OnClickListener
        {
            private FileInfo fi;

            private ViewHolder holder;

            public redoListener(FileInfo fi, ViewHolder holder)
            {
                this.fi = fi;
                this.holder = holder;
            }

            @Override
            public void onClick(View v)
            {
                Log.i("zxq", "redo");
                List<FileInfo> list = new ArrayList<FileInfo>();
                list.add(fi);
                // The file path is set from the stored sender or receiver path before queueing,
                // since that path is what the queue receives.
                fi.setFilePath(fi.getSenderOrReceiverFilePath());
                if (fi.getDirection() == 0)
                {
                    HTTPShareBiz.getInstance().addUploadQueue(list);
                    // Rebinds with a fresh list from HTTPShareBiz and a new adapter, which also
                    // closes any open panel.
                    bindUploadHistory();

                }
                else if (fi.getDirection() == 1)
                {
                    HTTPShareBiz.getInstance().addDownloadQueue(list);
                    bindDownloadHistory();
                }
            }

        }

        /**
         * Updates one row without a full redraw; rows scrolled out of view are skipped and get
         * their state from setItemState when shown again.
         */
        public void updateViewProgress(int index, ListView listview, int progress)
        {

            int visiblePos = listview.getFirstVisiblePosition();
            // Child views are indexed from the first visible row; for example first visible 3 and
            // index 5 give child 2.
            int offset = index - visiblePos;
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();
            if (index < firstPos || index > lastPos)
            {
                return;
            }

            View view = listview.getChildAt(offset);
            ViewHolder holder = (ViewHolder) view.getTag();
            // Any value outside 0..100, such as the -1 sent for state 3, switches the row to the
            // complete text instead of a bar.
            if (progress < 0 || progress > 100)
            {

                holder.transfer_percent.setVisibility(View.INVISIBLE);
                holder.transfer_progressbar.setVisibility(View.GONE);
                holder.transferStateTextView.setVisibility(View.VISIBLE);
                holder.transferStateTextView.setText(getResources().getString(R.string.fileshare_complete));
            }
            else
            {
                holder.transfer_percent.setVisibility(View.VISIBLE);
                holder.transfer_progressbar.setVisibility(View.VISIBLE);
                holder.transferStateTextView.setVisibility(View.GONE);

                holder.transfer_percent.setText(String.valueOf(progress).concat("%"));
                holder.transfer_progressbar.setProgress(progress);
            }

        }

        /**
         * Writes the start time into a visible row, in the same format and with the same
         * visibility check as setFileInfo.
         */
        public void updateViewStartTime(int index, ListView listview, long startTime)
        {

            int visiblePos = listview.getFirstVisiblePosition();
            int offset = index - visiblePos;
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();
            if (index < firstPos || index > lastPos)
            {
                return;
            }
            View view = listview.getChildAt(offset);

            ViewHolder holder = (ViewHolder) view.getTag();
            holder.timemarkTextView.setVisibility(View.VISIBLE);

            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

            holder.timemarkTextView.setText(df.format(startTime));

        }

        /**
         * Replaces the bar and percent of a visible row with a fixed status text given as a string
         * resource id.
         */
        public void updateViewTransferState(int index, ListView listview, int stateStringId)
        {

            int visiblePos = listview.getFirstVisiblePosition();
            int offset = index - visiblePos;
            int firstPos = listview.getFirstVisiblePosition();
            int lastPos = listview.getLastVisiblePosition();
            if (index < firstPos || index > lastPos)
            {
                return;
            }

            View view = listview.getChildAt(offset);
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.transfer_percent.setVisibility(View.GONE);
            holder.transfer_progressbar.setVisibility(View.GONE);
            holder.transferStateTextView.setVisibility(View.VISIBLE);
            holder.transferStateTextView.setText(stateStringId);

        }

        /**
         * Caches the row's child views so getView and the update methods avoid repeated
         * findViewById calls.
         */
        class ViewHolder
        {
            public ImageView iconMageview;

            public TextView filenameTextview;

            public TextView timemarkTextView;

            public TextView transferStateTextView;

            public ProgressBar transfer_progressbar;

            public TextView filesizeTextView;

            public TextView transfer_percent;

            /**
             * Button in the panel that closes the panel, bound in bindCancelListener.
             */
            public Button cancelBtn;

            public Button redoBtn;

            public LinearLayout hiddenLinearLayout;

            /**
             * Row button that starts the confirmed cancel through cancelListener.
             */
            ImageButton cancelDownloadBtn;

            public ViewHolder(View view)
            {

                iconMageview = (ImageView) view.findViewById(R.id.history_icon);

                filenameTextview = (TextView) view.findViewById(R.id.history_filename_label);

                timemarkTextView = (TextView) view.findViewById(R.id.history_timemark);

                transferStateTextView = (TextView) view.findViewById(R.id.transfer_state_textview);

                transfer_progressbar = (ProgressBar) view.findViewById(R.id.transfer_progressbar);

                filesizeTextView = (TextView) view.findViewById(R.id.history_filesize);

                transfer_percent = (TextView) view.findViewById(R.id.transfer_percent);

                cancelBtn = (Button) view.findViewById(R.id.fail_cancel_textview);
                redoBtn = (Button) view.findViewById(R.id.fail_redo_textview);

                hiddenLinearLayout = (LinearLayout) view.findViewById(R.id.hidden_linearlayout);

                cancelDownloadBtn = (ImageButton) view.findViewById(R.id.item_cancel);
                // The tag is how getView and the updateView methods find this holder again from a
                // row view.
                view.setTag(this);
            }

        }
    }

}
