/*
 * Shows a list of search words, one TextView per row, and reports the tapped word through
 * OnWordClickListener. The listener is set separately with setListener and is read only at click
 * time.
 */
package org.sydarel.mvp.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.sydarel.R;

public class SearchWordsAdapter extends RecyclerView.Adapter {
    private List<String> words;
    private Context context;
    private OnWordClickListener listener;

    public SearchWordsAdapter(List<String> words, Context context) {
        this.words = words;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public WordViewHolder createHolder(ViewGroup parent, int viewType){
        // Inflated with a null root, so no parent is used to build the row root's layout params.
        WordViewHolder holder=new WordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expert_search_recycler,null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWord((WordViewHolder) holder,position);
    }

    /**
     * position is captured as final at bind time. The click reads the word at that index, so the
     * list should not change between a bind and a click unless the rows are rebound.
     */
    public void bindWord(WordViewHolder holder, final int position) {
        holder.wordView.setText(words.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onWordClick(words.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size, so an empty list gives zero rows.
        return words.size()==0?0:words.size();
    }

    class WordViewHolder extends RecyclerView.ViewHolder {
        private TextView wordView;
        public WordViewHolder(View view) {
            super(view);
            wordView= (TextView) view.findViewById(R.id.expert_search_hot_words_item);
        }
    }

    /**
     * Must be called before any row is clicked, since the click handler calls the listener
     * directly.
     */
    public void setListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    public interface OnWordClickListener{
        void onWordClick(String word);
    }
}
