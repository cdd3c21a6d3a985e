/*
 * Adapts a list of ChatItem messages to chat rows in a ListView. The caller's list is stored here
 * and also given to ArrayAdapter, so add and addItem change what the list shows. Callers must call
 * notifyDataSetChanged after changing it. getView reuses recycled rows through a ViewHolder kept
 * in the row tag. It then styles each row by message type: the user's own messages go on the
 * right, and operator messages go on the left.
 */
package com.example.libraryApp.Consult;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.libraryApp.R;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<ChatItem> {

    Activity mContext;
    int layoutResourceId;

    /**
     * This is the same list object passed to super, so ArrayAdapter.clear empties it too, and
     * ChatTask relies on that before refilling.
     */
    private final ArrayList<ChatItem> mItems;

    public ChatAdapter(Activity context, int resource, ArrayList<ChatItem> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.layoutResourceId = resource;
        this.mItems = objects;
    }

    /**
     * Appends every item from the given list without notifying the view; ChatTask and
     * ConsultFragment call notifyDataSetChanged afterwards.
     */
    public void add(ArrayList<ChatItem> list) {
        mItems.addAll(list);
    }

    public void addItem(ChatItem item) {mItems.add(item);}

    public int getSize() {
        // Returns 0 when the list is null. Callers use this count both to detect a changed chat
        // and as a scroll target.
        return mItems == null ? 0 : mItems.size();
    }

    public ArrayList<ChatItem> getItems() {
        return mItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;
        LayoutInflater inflater = mContext.getLayoutInflater();
        ChatItem message = mItems.get(position);

        ChatAdapter.ViewHolder holder = new ChatAdapter.ViewHolder();

        // A null convertView means no row is recycled, so the layout is inflated and its views are
        // looked up once and cached in the tag. A recycled row gets its holder back from the tag.
        if (row == null) {
            row = inflater.inflate(layoutResourceId, null);

            holder.messageTextView = (TextView) row.findViewById(R.id.chatTextView);
            holder.messageLayout = (LinearLayout) row.findViewById(R.id.chatMessageLayout);
            holder.chatLayout = (LinearLayout) row.findViewById(R.id.chatLayout);
            holder.chatPersonTextView = (TextView) row.findViewById(R.id.chatPersonTextView);
            holder.chatTimeTextView = (TextView) row.findViewById(R.id.chatTimeTextView);

            viewHolder = holder;
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
            holder = viewHolder;
        }

        holder.messageTextView.setText(message.getText());
        holder.chatTimeTextView.setText(message.getDate());

        // Type 0 is the user's own message, which is also the type parseMessageJSON gives a
        // freshly sent message. It gets the question shape, the "me" label and right alignment.
        // Any other value is treated as the operator.
        if (message.getType() == 0) {
            holder.messageLayout.setBackgroundResource(R.drawable.shape_question);
            holder.chatPersonTextView.setText(R.string.me);
            holder.chatLayout.setGravity(Gravity.RIGHT);
        } else {
            holder.messageLayout.setBackgroundResource(R.drawable.shape_answer);
            holder.chatPersonTextView.setText(R.string.operator);
            holder.chatLayout.setGravity(Gravity.LEFT);
        }

        return row;
    }

    static class ViewHolder {
        public LinearLayout chatLayout;
        public LinearLayout messageLayout;
        public TextView chatPersonTextView;
        public TextView messageTextView;
        public TextView chatTimeTextView;
    }
}
