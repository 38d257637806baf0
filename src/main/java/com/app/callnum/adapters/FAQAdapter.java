package com.app.callnum.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.callnum.R;

public class FAQAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
    private final String[] questions;
    private final String[] answers;

    public FAQAdapter(Context context) {
        questions = context.getResources().getStringArray(R.array.faq_questions);
        answers = context.getResources().getStringArray(R.array.faq_answers);
    }

    @NonNull
    @Override
    public ContactsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactsAdapter.ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactsAdapter.ViewHolder holder, int position) {
        holder.text1.setText(questions[position]);
        holder.text2.setText(answers[position]);
    }

    @Override
    public int getItemCount() {
        return questions.length;
    }
}
