package com.app.callnum.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.callnum.R;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {
    private final String[] questions;
    private final String[] answers;

    public FAQAdapter(Context context) {
        questions = context.getResources().getStringArray(R.array.faq_questions);
        answers = context.getResources().getStringArray(R.array.faq_answers);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.question.setText(questions[position]);
        holder.answer.setText(answers[position]);
    }

    @Override
    public int getItemCount() {
        return questions.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final TextView answer;

        ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(android.R.id.text1);
            answer = itemView.findViewById(android.R.id.text2);
        }
    }
}
