/*
 * Binds reply records to a chat-style list that alternates sides. Even positions use the left
 * avatar and bubble, odd positions the right pair, and both pairs come from one layout. Each
 * bubble shows the duration and keeps the reply content in its tag. A bubble click passes through
 * the adapter's onClick to the MyOnClickItems listener that the activity sets. Avatars are
 * downloaded through MyFileUtils and decoded from the app cache directory. A list must be supplied
 * through initItem or setItems before counting or adding; new pages go to the end, refreshed
 * replies to the front, and getMaxId reads the first element.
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
import com.norranix.listenme.app.Utils.MyFileUtils;
import com.norranix.listenme.model.ReplyModel;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter implements View.OnClickListener,View.OnLongClickListener {

    private Context mContext = null;
    private List<ReplyModel> mList = null;
    /**
     * Called directly by onClick, so it must be set before any bubble can be clicked.
     */
    private MyOnClickItems mMyOnclick = null;
   
    public MessageAdapter(Context pContext){
        this.mContext = pContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set by hand to make each row match
        // the list width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_right_message,null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }
  

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    	final MyViewHolder _holder = (MyViewHolder)holder;

        // The side depends on position parity, not on the reply. Putting an odd number of items at
        // the front moves every existing reply to the other side: one new item turns old position
        // 0 into 1, which is a right bubble.
        if(position%2==0){
            _holder.headpic.setVisibility(View.VISIBLE);
            // The avatar name is stored under the user_picurl key, apart from the plain tag.
            _holder.headpic.setTag(R.id.user_picurl,mList.get(position).getRpyUser().getUserAvatar());
            _holder.headtext.setVisibility(View.VISIBLE);
            _holder.rightheadtext.setVisibility(View.INVISIBLE);
            _holder.rightheadpic.setVisibility(View.INVISIBLE);
        	_holder.headtext.setText(""+mList.get(position).getRpyTimeLong()+"\"");
        	_holder.headtext.setTag(mList.get(position).getRpyContent());
        	_holder.headtext.setOnClickListener(this);
            MyFileUtils.DownFile("pic", mList.get(position).getRpyUser().getUserAvatar(), mContext, new ListennerFile() {
				
				@Override
				public void onSuccess(String filename) {
					// A bubble reused for another reply meanwhile keeps that reply's avatar.
					if (!mList.get(position).getRpyContent().equals(_holder.headtext.getTag())) return;
					// Decodes from the app cache directory, using the file name returned by the
					// download.
					String pngstr = "/data/data/com.norranix.listenme/cache/"+filename;
					Log.v("apater", pngstr);
					Bitmap bm = BitmapFactory.decodeFile(pngstr);
					_holder.headpic.setImageBitmap(bm);
				}
				
				@Override
				public void onFailure() {
					
				}
			});	
        }
        else {
            _holder.headpic.setVisibility(View.INVISIBLE);
            _holder.headtext.setVisibility(View.INVISIBLE);
            _holder.rightheadtext.setVisibility(View.VISIBLE);
            _holder.rightheadpic.setVisibility(View.VISIBLE);
            _holder.rightheadpic.setTag(R.id.user_picurl,mList.get(position).getRpyUser().getUserAvatar());
        	_holder.rightheadtext.setText(""+mList.get(position).getRpyTimeLong()+"\"");
        	_holder.rightheadtext.setTag(mList.get(position).getRpyContent());
        	_holder.rightheadtext.setOnClickListener(this);
            MyFileUtils.DownFile("pic", mList.get(position).getRpyUser().getUserAvatar(), mContext, new ListennerFile() {
				
				@Override
				public void onSuccess(String filename) {
					// The same reuse guard as the left bubble, checked against the right text's
					// tag.
					if (!mList.get(position).getRpyContent().equals(_holder.rightheadtext.getTag())) return;
					// Builds the path from the avatar name instead of the name passed to the
					// callback.
					String pngstr = "/data/data/com.norranix.listenme/cache/"+mList.get(position).getRpyUser().getUserAvatar();
					Log.v("apater", pngstr);
					Bitmap bm = BitmapFactory.decodeFile(pngstr);
					_holder.rightheadpic.setImageBitmap(bm);
				}
				@Override
				public void onFailure() {
					
				}
			});	
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list directly, so initItem or setItems must run before the RecyclerView asks
        // for the count.
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        mMyOnclick.OnClick(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView headpic = null;
        private TextView headtext = null;
        private ImageView rightheadpic = null;
        private TextView rightheadtext = null;

        public MyViewHolder(View itemView) {
            super(itemView);
            headpic = (ImageView) itemView.findViewById(R.id.msg_item_headpic);
            headtext = (TextView) itemView.findViewById(R.id.msg_head_item_text);
            rightheadpic = (ImageView) itemView.findViewById(R.id.msg_item_right_headpic);
            rightheadtext = (TextView) itemView.findViewById(R.id.msg_head_item_right_text);
        }
    }
    
    //添加列表消息
    public void addItems(List<ReplyModel> pList){
        mList.addAll(pList);
        // A full refresh re-binds every row, which also redoes the side assignment after the list
        // grows.
        notifyDataSetChanged();
    }
   
    //重置消息列表
    public void setItems(List<ReplyModel> pList){
        if(mList!=null&&mList!=pList)
            mList.clear();
        // The old list (unless it is pList or none was set) is cleared in place and then replaced
        // by pList itself. Later changes go into the caller's list.
        mList = pList;
        notifyDataSetChanged();
    }
    
    //初始化消息
    public void initItem(List<ReplyModel> list){
    	// Assigns without notify; it is meant for the first list, before any rows are shown.
    	this.mList = list;
    }
    
    //清空消息列表
    public void clearItems(){
    	mList.clear();
    	notifyDataSetChanged();
    }
    
    //获取当前列表最大的ID
    public int getMaxId() {
        // The first element is taken as the newest reply. For ids [42, 41] this returns 42; an
        // empty list gives -1, which the activity passes as the id for fetching newer replies.
        return mList.size()==0?-1:mList.get(0).getRpygId();  
    }

   //添加集合到列表头部
    public void addTopItems(List<ReplyModel> plist){
        // Inserts at index 0 and keeps plist's own order ahead of the existing replies.
        mList.addAll(0,plist);
        notifyDataSetChanged();
    }
    
	@Override
	public boolean onLongClick(View v) {
		mMyOnclick.OnLongClick(v);
		// Returns false, so the long click is reported but not consumed.
		return false;
	}

	public void setMyOnClickListenner(MyOnClickItems pOnclick){
        this.mMyOnclick = pOnclick;
    }

    public interface MyOnClickItems{
        void OnClick(View v);
        void OnLongClick(View v);
    }
}
