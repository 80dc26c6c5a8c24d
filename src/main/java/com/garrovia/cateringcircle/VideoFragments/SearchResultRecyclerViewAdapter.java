/*
 * Binds MainVideoDetail items to thumbnail rows for several video list fragments. Each item's
 * YouTube link is turned into a video id, which is used both for the thumbnail URL and for click
 * callbacks. The owning fragment, fixed in the constructor, decides which row controls appear and
 * which fragment method receives a tap. Every supported fragment type gets thumbnail taps, and
 * only the two MyTube fragments get delete and like callbacks. Items arrive through addArticles,
 * which appends to mValues and refreshes all rows.
 */
package com.garrovia.cateringcircle.VideoFragments;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.garrovia.cateringcircle.Application;
import com.garrovia.cateringcircle.R;
import com.garrovia.cateringcircle.models.MainVideoDetail;
import com.garrovia.cateringcircle.models.SignUpModel;
import com.garrovia.cateringcircle.mytube.MyTubePrivateVideoFragment;
import com.garrovia.cateringcircle.mytube.MyTubePublicVideoFragment;
import com.garrovia.cateringcircle.util.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchResultRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for all rows. getAllItems returns this same instance, not a copy.
     */
    private ArrayList<MainVideoDetail> mValues = new ArrayList<>();
    String category_id;
    int positionPlayed = -1;
    Fragment itemFragment;

    /**
     * A fragment of none of the listed types is cast to ConferenceVideoFragment, so any other type
     * throws ClassCastException here, at construction, rather than later on a click.
     */
    public SearchResultRecyclerViewAdapter(Fragment itemFragment, String fragmentName) {
        if (itemFragment instanceof SponsorsVideoFragment) {
            this.itemFragment = itemFragment;
        } else if (itemFragment instanceof MainVideoFragment) {
            this.itemFragment = itemFragment;
        } else if (itemFragment instanceof ClipsVideoFragment) {
            this.itemFragment = itemFragment;
        } else if (itemFragment instanceof MyTubePublicVideoFragment) {
            this.itemFragment = itemFragment;
        } else if (itemFragment instanceof MyTubePrivateVideoFragment) {
            this.itemFragment = itemFragment;
        } else {
            this.itemFragment = (ConferenceVideoFragment) itemFragment;
        }
    }

    /**
     * Returns the live list, so changes made through it do not trigger notifyDataSetChanged.
     */
    public ArrayList<MainVideoDetail> getAllItems() {
        return mValues;
    }

    public void clearAllItems() {
        mValues.clear();
        notifyDataSetChanged();
    }

    public Object getArticle(int position) {
        return mValues.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Every row uses the same layout, whatever the owning fragment.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_post_raw, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mHolder,
                                 final int position) {
        Log.e("viewHolderTypeType", "::position" + position + "::view::" + getItemViewType(position));
        final MenuItemViewHolder holder = (MenuItemViewHolder) mHolder;
        final MainVideoDetail item = mValues.get(position);
        String video_id = "";
        if (item.YouTubeLink.contains("youtu.be")) {
            int index = item.YouTubeLink.lastIndexOf('/');
            video_id = item.YouTubeLink.substring(index + 1);
        } else if (item.YouTubeLink.contains("youtube.com")) {
            Uri uri = Uri.parse(item.YouTubeLink);
            video_id = uri.getQueryParameter("v");
        }
        holder.store_item_image.setVisibility(View.VISIBLE);
        // The listener recomputes the id from mValues at the bind-time position instead of reusing
        // video_id. addArticles and clearAllItems both call notifyDataSetChanged, which rebinds
        // rows, so that position is refreshed.
        holder.store_item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped while the fragment is being removed. Any exception from parsing
                // or from the callback is printed and swallowed.
                if (itemFragment != null && !itemFragment.isRemoving()) {
                    try {
                        String video_id = "";
                        final MainVideoDetail item = mValues.get(position);
                        if (item.YouTubeLink.contains("youtu.be")) {
                            int index = item.YouTubeLink.lastIndexOf('/');
                            video_id = item.YouTubeLink.substring(index + 1);
                        } else if (item.YouTubeLink.contains("youtube.com")) {
                            Uri uri = Uri.parse(item.YouTubeLink);
                            video_id = uri.getQueryParameter("v");
                        }
                        // Dispatches on the concrete fragment type, and each branch passes the
                        // extracted id to that fragment's onVideoItemViewClick.
                        if (itemFragment instanceof MainVideoFragment) {
                            ((MainVideoFragment) itemFragment).onVideoItemViewClick(video_id);
                        } else if (itemFragment instanceof SponsorsVideoFragment) {
                            ((SponsorsVideoFragment) itemFragment).onVideoItemViewClick(video_id);
                        } else if (itemFragment instanceof ClipsVideoFragment) {
                            ((ClipsVideoFragment) itemFragment).onVideoItemViewClick(video_id);
                        } else if (itemFragment instanceof MyTubePublicVideoFragment) {
                            ((MyTubePublicVideoFragment) itemFragment).onVideoItemViewClick(video_id);
                        } else if (itemFragment instanceof MyTubePrivateVideoFragment) {
                            ((MyTubePrivateVideoFragment) itemFragment).onVideoItemViewClick(video_id);
                        } else {
                            ((ConferenceVideoFragment) itemFragment).onVideoItemViewClick(video_id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Only the two MyTube fragments set the delete and like controls here. For other
        // fragments, their visibility is whatever the row layout gives.
        if (itemFragment instanceof MyTubePublicVideoFragment) {
            Type type = new TypeToken<SignUpModel>() {
            }.getType();
            // Parses the logged-in user's details from stored preferences JSON. The delete button
            // shows only when that Email equals the item's Username, ignoring case. A missing
            // model or a null Email hides it.
            SignUpModel model = Application.getGson().fromJson(Application.getPrefranceData(Constants.LOGIN_DETAIL), type);
            if (model != null && model.Email != null && model.Email.equalsIgnoreCase(mValues.get(position).Username)) {
                holder.iv_close_btn.setVisibility(View.VISIBLE);
            } else {
                holder.iv_close_btn.setVisibility(View.GONE);
            }
            holder.iv_like_btn.setVisibility(View.VISIBLE);
            // The heart icon follows IsFavourite: red when true, white when false.
            if (mValues.get(position).IsFavourite) {
                holder.iv_like_btn.setImageResource(R.drawable.ic_red_like);
            } else {
                holder.iv_like_btn.setImageResource(R.drawable.ic_white_like);
            }

        } else if (itemFragment instanceof MyTubePrivateVideoFragment) {
            // In the private list, the delete and like buttons are always shown, with no ownership
            // check.
            holder.iv_close_btn.setVisibility(View.VISIBLE);
            holder.iv_like_btn.setVisibility(View.VISIBLE);
            if (mValues.get(position).IsFavourite) {
                holder.iv_like_btn.setImageResource(R.drawable.ic_red_like);
            } else {
                holder.iv_like_btn.setImageResource(R.drawable.ic_white_like);
            }
        }
        // Delete and like listeners are set on every row but act only for the two MyTube
        // fragments. The delete callback receives the raw YouTubeLink, not the extracted id.
        holder.iv_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MainVideoDetail item = mValues.get(position);
                if (itemFragment instanceof MyTubePublicVideoFragment) {
                    ((MyTubePublicVideoFragment) itemFragment).onVideoItemDeleteViewClick(item.YouTubeLink);
                } else if (itemFragment instanceof MyTubePrivateVideoFragment) {
                    ((MyTubePrivateVideoFragment) itemFragment).onVideoItemDeleteViewClick(item.YouTubeLink);
                }
            }
        });

        holder.iv_like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MainVideoDetail item = mValues.get(position);
                if (itemFragment instanceof MyTubePublicVideoFragment) {
                    ((MyTubePublicVideoFragment) itemFragment).onVideoItemLikeViewClick(item, position);
                } else if (itemFragment instanceof MyTubePrivateVideoFragment) {
                    ((MyTubePrivateVideoFragment) itemFragment).onVideoItemLikeViewClick(item, position);
                }
            }
        });

        // A null VideoDesc also passes this test. An empty one clears what a reused row showed.
        if (!"".equalsIgnoreCase(item.VideoDesc)) {
            holder.tv_VideoDesc.setVisibility(View.VISIBLE);
            holder.tv_VideoDesc.setText(item.VideoDesc);
        } else {
            holder.tv_VideoDesc.setText("");
        }

        // Follows the same rule as the description: a non-empty name is shown, and an empty one
        // clears text left from a reused row.
        if (!"".equalsIgnoreCase(item.CategoryName)) {
            holder.tv_CategoryName.setText(item.CategoryName);
        } else {
            holder.tv_CategoryName.setText("");
        }

        try {
            // Appends the extracted id and "/mqdefault.jpg" to the thumbnail base URL.
            // Glide.with(itemFragment) ties the load to that fragment's lifecycle, and
            // DiskCacheStrategy.ALL keeps the image on disk for later binds.
            String thumbnailImageStr = Constants.URL_YOUTUBE_THUMBNAIL + video_id + "/mqdefault.jpg";
            RequestOptions req = new RequestOptions().centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(itemFragment).load(thumbnailImageStr).apply(req).into(holder.store_item_image);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Appends rather than replaces, then redraws every row. A fresh list needs clearAllItems first
     * or a new adapter, which is what MainVideoFragment uses.
     */
    public void addArticles(List<MainVideoDetail> items) {
        mValues.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mValues != null) {
            return mValues.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes whenever items shift.
        return position;
    }

    /**
     * Looks up the row's child views once per inflated row, so each bind reuses them.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView iv_like_btn;
        public final ImageView iv_close_btn;
        public final ImageView store_item_image;
        public final TextView tv_CategoryName;
        public final TextView tv_VideoDesc;

        public MenuItemViewHolder(View view) {
            super(view);
            this.mView = view;
            iv_like_btn = mView.findViewById(R.id.iv_like_btn);
            iv_close_btn = mView.findViewById(R.id.iv_close_btn);
            store_item_image = mView.findViewById(R.id.store_item_image);
            tv_CategoryName = mView.findViewById(R.id.tv_CategoryName);
            tv_VideoDesc = mView.findViewById(R.id.tv_VideoDesc);


        }

    }
}
