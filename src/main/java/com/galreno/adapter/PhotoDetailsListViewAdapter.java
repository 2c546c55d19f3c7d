/*
 * Binds CommentBean items to comment rows showing the portrait, nickname, content, time and, when
 * the comment is a reply, the nickname it answers. If the constructor is given a null list, the
 * field stays null, and getCount, getItem, getItemId and getView all treat it as empty. Rows are
 * recycled through a ViewHolder tag. The holder also handles portrait taps by opening
 * PersonVisitor for the commenter's uid at its stored position.
 */
package com.galreno.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galreno.R;
import com.galreno.activity.PersonVisitor;
import com.galreno.bean.CommentBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoDetailsListViewAdapter extends BaseAdapter {

	private List<CommentBean> commentBeanList;
	private LayoutInflater commentInflater;
	private ImageLoader mNewImageLoader;
    private Context context;

	public PhotoDetailsListViewAdapter(Context context,
			List<CommentBean> commentBeanList) {
		// Leaving the field null when given null is what the null checks in the other methods rely
		// on.
		if (commentBeanList != null) {
			this.commentBeanList = commentBeanList;
		}
		this.context= context;
		this.commentInflater = LayoutInflater.from(context);
		this.mNewImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return commentBeanList != null ? commentBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return commentBeanList != null ? commentBeanList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id, or 0 when there is no list.
		return commentBeanList != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = commentInflater.inflate(R.layout.item_photo_details_comment,null);
			holder.comment_por=(ImageView)convertView.findViewById(R.id.comment_portrait);
			holder.comment_nickname=(TextView)convertView.findViewById(R.id.comment_id);
			holder.comment_content=(TextView)convertView.findViewById(R.id.comment_content);
			holder.comment_time=(TextView)convertView.findViewById(R.id.comment_time);
			holder.comment_response_nickname=(TextView)convertView.findViewById(R.id.comment_response_nickname);
			holder.comment_response_layout=(LinearLayout)convertView.findViewById(R.id.comment_response_layout);
			holder.comment_por.setOnClickListener(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on each bind so that a recycled holder's click opens the user of the row now
		// shown.
		holder.position=position;
		if (commentBeanList != null) {
			String urlP = this.commentBeanList.get(position).comment_por_url;
			// A null or empty portrait URL shows the default portrait. Loads use ImageLoader's
			// default display options, since none are passed.
			if (urlP != null && urlP.length() > 0) {
				mNewImageLoader.displayImage(urlP, holder.comment_por);
			} else {
				holder.comment_por
						.setImageResource(R.drawable.default_portrait);
			}
			holder.comment_nickname
					.setText(this.commentBeanList.get(position).comment_nickname);
			holder.comment_content
					.setText(this.commentBeanList.get(position).comment_content);
			holder.comment_time
					.setText(this.commentBeanList.get(position).comment_time);
			// A comment_to_id of "-1" marks a comment that answers no one; any other value, null
			// included, shows the reply layout with the target nickname. Visibility is set in both
			// branches because rows are recycled.
			if (!"-1".equals(this.commentBeanList.get(position).comment_to_id)) {
				holder.comment_response_nickname
						.setText(this.commentBeanList.get(position).comment_to_nickname);
				holder.comment_response_layout.setVisibility(View.VISIBLE);
			} else {
				holder.comment_response_layout.setVisibility(View.GONE);
			}
		}
		return convertView;
		
	}
	

	class ViewHolder implements View.OnClickListener {
		public ImageView comment_por;
		public TextView comment_nickname;
		public TextView comment_content;
		public TextView comment_time;
		public TextView comment_response_nickname;
		public LinearLayout comment_response_layout;
		public int position;

		@Override
		public void onClick(View v) {
			Intent intent;
			// Only the portrait has this holder as its listener. A tap first shows the row
			// position in a short Toast, then opens PersonVisitor with the commenter's uid.
			switch (v.getId()) {
			case R.id.comment_portrait:
				Toast.makeText(context,
						position + "", Toast.LENGTH_SHORT)
						.show();
				intent = new Intent(context,
						PersonVisitor.class);
				intent.putExtra("uid",
						commentBeanList.get(position).comment_uid);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
