package com.app.callnum.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.callnum.R;
import com.app.callnum.activities.EditContacts;
import com.app.callnum.pojo.RowContact;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
    public interface LoadMore {
        void onMore();
    }

    private final List<RowContact> contacts;
    private final LoadMore loadMore;

    public ContactsAdapter(List<RowContact> contacts, LoadMore loadMore) {
        this.contacts = contacts;
        this.loadMore = loadMore;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RowContact contact = contacts.get(position);

        if (!contact.isContact()) {
            holder.text1.setText(R.string.more);
            holder.text2.setText("");
            holder.itemView.setOnClickListener(v -> loadMore.onMore());
            return;
        }

        holder.text1.setText(contact.getName());
        holder.text2.setText(contact.getFullNumber());
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), EditContacts.class)
                .putExtra("contact", contact)
                .putExtra("flag", R.drawable.flag)
                .putExtra("email", contact.getEmail())));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /** A row of two lines; FAQAdapter's too. */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text1;
        final TextView text2;

        ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
            text1 = itemView.findViewById(android.R.id.text1);
            text2 = itemView.findViewById(android.R.id.text2);
        }
    }
}
