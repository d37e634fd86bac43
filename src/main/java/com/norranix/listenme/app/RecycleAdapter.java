/*
 * Feeds a RecyclerView of message rows, each fixed at 120dp, from a list of MessageModel.
 * onBindViewHolder fills the time and length texts and stores the message id, content, avatar name
 * and user id as view tags. It routes taps and long taps through this adapter to the MyItemClick
 * given to setMyOnClick. Avatars are decoded from files under PICUSER, and unless isInit is true
 * each bind also starts an avatar download. mList starts null, so initItem or setItems must supply
 * a list before the view asks for its count.
 */
package com.norranix.listenme.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.ListennerFile;
import com.norranix.listenme.app.Utils.MediaUtil;
import com.norranix.listenme.app.Utils.MyFileUtils;
import com.norranix.listenme.model.MessageModel;

import java.util.List;

//RecycleView\MainData追从
public class RecycleAdapter extends RecyclerView.Adapter implements View.OnClickListener,View.OnLongClickListener {
    public static final int ActivityFlat_HOME = 0;
    public static final int ActivityFlat_USERHOME = 1;
    List<MessageModel> mList = null;
    MediaUtil mMedia = null;
    Context mContext = null;
    private MyItemClick mMyItemClick = null;
    int mActivityFlat = 0;
    public boolean isInit = false;
    /**
     * 记录图片缓存
     */
    private static String PICUSER = "/data/data/com.norranix.listenme/cache/";
    public RecycleAdapter(Context pContext,int pActivityFlat) {
        this.mContext = pContext;
        this.mMedia = new MediaUtil(mContext);
        mActivityFlat = pActivityFlat;
    }
    public void setInit(boolean init)
    {
        isInit = init;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the row layout's own size, which is why explicit
        // LayoutParams are set next.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_main,null);
        //每项固定高度 120dp
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, dip2px(mContext,120)));
        Log.v("高度：",view.getHeight()+"高度");
        return new ItemHolder(view);
    }
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static  int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel for positive values: at density 3.0, 120dp gives 360.5,
        // which truncates to 360; at 1.5 it gives 180.5, which becomes 180.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.v("scroll","apater新ITME："+position);
        final ItemHolder _holder = (ItemHolder) holder;
        final MessageModel msg = mList.get(position);
        _holder.timeText.setText(msg.getMsgDateTime());
        // A length of 15 shows as 15" with a trailing quote mark.
        _holder.textText.setText(msg.getMsgTimeLong()+"\"");
        _holder.itemView.setTag(""+msg.getMsgId());
        _holder.textText.setTag(msg.getMsgContent());
        // The avatar's data sits in keyed tags, so a listener must read it with R.id.user_picurl
        // and R.id.user_id rather than getTag().
        _holder.picImage.setTag(R.id.user_picurl,msg.getMsgUser().getUserAvatar());
        _holder.picImage.setTag(R.id.user_id,""+msg.getMsgUser().getUserId());
        _holder.colorText.setTag(Integer.valueOf(msg.getMsgUser().getUserId()));
        _holder.picImage.setOnClickListener(this);
        _holder.textText.setOnClickListener(this);
        _holder.itemView.setOnClickListener(this);
        _holder.itemView.setOnLongClickListener(this);
        Log.v("apater",_holder.picImage.getTag(R.id.user_ispic)+"");
        // The cached file is decoded only when the avatar view carries a user_ispic tag.
        // decodeFile returns null for a missing file, which leaves the image empty.
        if(_holder.picImage.getTag(R.id.user_ispic) != null )
        {
            String pngstr = PICUSER+msg.getMsgUser().getUserAvatar();
            Log.v("apater",pngstr);
            Bitmap bm = BitmapFactory.decodeFile(pngstr);
            _holder.picImage.setImageBitmap(bm);
        }
        Log.v("apater",isInit+"");
        // While isInit is true the download is skipped, and only the cached path above can fill
        // the avatar.
        if(!isInit) {
            MyFileUtils.DownFile("pic", msg.getMsgUser().getUserAvatar(),mContext,new ListennerFile() {
                @Override
                public void onSuccess(String filename) {
                    // A row reused for another message meanwhile keeps that message's avatar.
                    if (!(""+msg.getMsgId()).equals(_holder.itemView.getTag())) return;
                    final String pngstr = PICUSER+msg.getMsgUser().getUserAvatar();
                    Log.v("apater",pngstr);
                    Bitmap bm = BitmapFactory.decodeFile(pngstr);
                    _holder.picImage.setImageBitmap(bm);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    //追加MainData
    public void addItems(List<MessageModel> list)
    {
        mList.addAll(list);
        notifyDataSetChanged();
    }
    //插入最前MainData
    public void addTopItems(List<MessageModel> list)
    {
        mList.addAll(0,list);
        notifyDataSetChanged();
    }
    //获取最大ID的MainData
    public int getMaxId()
    {
        // Returns the id at index 0, or -1 for an empty list. It is the largest id only if the
        // list is ordered newest first, the end that addTopItems inserts at.
        if(getItemCount()<=0)
        {
            return  -1;
        }
        else {
            Log.v("apater",mList.get(0).getMsgId()+"");
            return  mList.get(0).getMsgId();
        }
    }

    //设置MainData
    public void setItems(List<MessageModel> list)
    {
        // This empties the old list object itself, and so empties any caller still holding it.
        // The list already held, or none yet, is left as it is.
        if(mList!=null&&mList!=list)
            mList.clear();
        mList=list;
        notifyDataSetChanged();
    }
    //初始化MainData
    public void initItem(List<MessageModel> list)
    {
        // Unlike setItems, this neither clears the old list nor notifies the view, so it suits
        // setting the list before the adapter is shown.
        mList=list;
    }
    //清除MainData
    public void clearList()
    {
        // No notify is sent here, so the view still counts the old rows until the caller notifies
        // it.
        mList.clear();
    }
    //ITEM子项定义
    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView colorText = null;
        public TextView textText = null;
        public ImageView picImage = null;
        public TextView timeText = null;
        ItemHolder(View itemView)
        {
            super(itemView);
            colorText = (TextView) itemView.findViewById(R.id.home_list_content_color);
            textText = (TextView) itemView.findViewById(R.id.home_list_content_text);
            picImage = (ImageView) itemView.findViewById(R.id.home_list_content_pic);
            timeText = (TextView) itemView.findViewById(R.id.home_list_content_time);
        }
    }

    @Override
    public void onClick(View v) {
        // mMyItemClick must be set through setMyOnClick before any row is tapped. The tag passed
        // is the message id for a row, the content for the length text and the plain tag for the
        // avatar.
        mMyItemClick.onMyItemClick(v,v.getTag());
    }
    @Override
    public boolean onLongClick(View v) {
        mMyItemClick.onMyITemLongClick(v,(String)v.getTag());
        // Returning false leaves the long press unconsumed, so the row's normal click can still
        // follow on release.
        return false;
    }
    public void setMyOnClick(MyItemClick click)
    {
        this.mMyItemClick = click;
    }
    /**
     * 接口，可以取任意类型
     */
    public interface MyItemClick {
         void onMyItemClick(View view, Object tag);
         void onMyITemLongClick(View view, String tag);
    }
}
