/*
 * Binds Message records to rows that show the sender's avatar, name, content, date, an optional
 * comment and a picture, with both images loaded through the shared ImageLoader. Rows are recycled
 * through a Helper holder kept as the view tag. Tapping the avatar opens PersonVisitor with the
 * sender's uid as the "uid" extra.
 */
package com.galreno.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreno.R;
import com.galreno.activity.PersonVisitor;
import com.galreno.bean.Message;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Provides datas for listView.
 */
public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<Message> list;
    private ImageLoader mNewImageLoader;

    public MessageAdapter(Context c , List<Message> l){
        context = c;
        list = l;
        mNewImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives null here and id 0 below, so callers must read the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Helper helper = null;

        // A row is inflated only when no recycled view is passed in; later binds reuse the cached
        // child views from the tag.
        if(convertView==null){
            helper = new Helper();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message,null);
            helper.head = (ImageView)convertView.findViewById(R.id.user_head);
            helper.name = (TextView)convertView.findViewById(R.id.user_name);
            helper.content = (TextView)convertView.findViewById(R.id.message_content);
            helper.time = (TextView)convertView.findViewById(R.id.message_time);
            helper.comment = (TextView)convertView.findViewById(R.id.message_comment);
            helper.pic = (ImageView)convertView.findViewById(R.id.message_pic);
            convertView.setTag(helper);
        }

        helper = (Helper) convertView.getTag();

        mNewImageLoader.displayImage(list.get(position).getHead_pic_path(), helper.head);
        // A new listener is attached on every bind so that a click uses this row's captured
        // position and not the position of whatever row the view showed before.
        helper.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonVisitor.class);
                intent.putExtra("uid", list.get(position).getUid());
                context.startActivity(intent);
            }
        });
        helper.name.setText(list.get(position).getName());
        helper.content.setText(list.get(position).getContent());
        helper.time.setText(list.get(position).getDate());
        // A null comment hides the view. The else branch must set VISIBLE again because a recycled
        // row may have been hidden before; an empty string is still shown.
        if(list.get(position).getComment() == null) {
            helper.comment.setVisibility(View.GONE);
        } else {
            helper.comment.setVisibility(View.VISIBLE);
            helper.comment.setText(list.get(position).getComment());
        }
        mNewImageLoader.displayImage(list.get(position).getPic_path(), helper.pic);

        return convertView;
    }

    /**
     * Caches the six child views of one message row, stored as the row's tag.
     */
    class Helper{
        ImageView head;
        TextView name;
        TextView content;
        TextView time; 
        TextView comment;
        ImageView pic;
    }
}
