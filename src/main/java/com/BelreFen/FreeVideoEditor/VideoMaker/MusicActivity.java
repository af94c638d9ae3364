/*
 * Lists the device's songs and lets the user preview one before returning to the caller, with all
 * playback going through the shared MusicPlayer singleton. onCreate sets up the toolbar and views,
 * then asks SongLoader for the songs, and its callback fills the list and refreshes the bottom
 * bar. Tapping a row plays that track and shows it in the bottom bar through showSong, and the
 * bottom-bar button toggles play and pause. Leaving the screen pauses playback, coming back
 * resumes it, and teardown stops it. Apply stops playback and returns RESULT_OK, while back
 * returns RESULT_CANCELED.
 */
package com.BelreFen.FreeVideoEditor.VideoMaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BelreFen.FreeVideoEditor.VideoMaker.base.BaseActivity;
import com.BelreFen.FreeVideoEditor.VideoMaker.gallerynew.ui.ToolbarView;
import com.BelreFen.FreeVideoEditor.VideoMaker.music.MusicPlayer;
import com.BelreFen.FreeVideoEditor.VideoMaker.music.MusicTrack;
import com.BelreFen.FreeVideoEditor.VideoMaker.music.PlayPauseView;
import com.BelreFen.FreeVideoEditor.VideoMaker.music.SongLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class MusicActivity extends BaseActivity implements View.OnClickListener, ToolbarView.BackListener, ToolbarView.TitleListener {

    /**
     * Replaced as a whole by the loader callback. The adapter reads this field through the outer
     * instance on every call, so notifyDataSetChanged is enough to show the new list.
     */
    private ArrayList<MusicTrack> songs = new ArrayList<>();
    private TextView songNameText, artistNameText;
    private ImageView albumArtView;
    private SongAdapter songAdapter;
    private PlayPauseView playPauseView;
    // Set when leaving the screen paused the preview, so coming back plays it on.
    private boolean pausedOnLeave;

    /**
     * Syncs the bottom bar with whatever the player already holds, so a track left playing from
     * before shows its title and the right button. Does nothing when the player has no current
     * track.
     */
    private void showNowPlayingSongs() {
        MusicTrack track = MusicPlayer.getInstance().getCurrentTrack();
        if (track != null) {
            if (MusicPlayer.getInstance().isPlaying()) {
                playPauseView.showPause();
            } else
                playPauseView.showPlay();
            showSong(track);
        }
    }


    /**
     * Toggles the current track from the player's own playing state and flips the button to match.
     * Callers must ensure a current track exists, as onClick does.
     */
    private void playOrPause() {
        if (MusicPlayer.getInstance().isPlaying()) {
            MusicPlayer.getInstance().pause(MusicPlayer.getInstance().getCurrentTrack());
            playPauseView.showPlay();
        } else {
            MusicPlayer.getInstance().play(MusicPlayer.getInstance().getCurrentTrack());
            playPauseView.showPause();
        }
    }

    /**
     * The static listener is registered before load is called so that the result is not missed.
     * The callback swaps in the new list, redraws the rows and then refreshes the bottom bar.
     */
    private void loadSongsList() {
        SongLoader songLoader = SongLoader.getInstance();
        SongLoader.setListener(new SongLoader.SongsListener() {
            @Override
            public void onSongsLoaded(ArrayList<MusicTrack> songs) {
                MusicActivity.this.songs = songs;
                songAdapter.notifyDataSetChanged();
                showNowPlayingSongs();
            }
        });
        songLoader.load(this, -1, SongLoader.SongFilter.All, "");
    }

    /**
     * Must run before loadSongsList, because the loader callback uses songAdapter and the
     * bottom-bar views set here.
     */
    private void initUi() {
        songAdapter = new SongAdapter(this);
        ListView songListView = (ListView) findViewById(R.id.recycler_allSongs);
        songListView.setAdapter(songAdapter);
        songNameText = (TextView) findViewById(R.id.txt_playesongname);
        artistNameText = (TextView) findViewById(R.id.txt_songartistname);
        albumArtView = (ImageView) findViewById(R.id.img_bottom_slideone);

        playPauseView = (PlayPauseView) findViewById(R.id.bottombar_play);
        playPauseView.setOnClickListener(this);
        (findViewById(R.id.btnApply)).setOnClickListener(this);

        loadBanner(R.id.admobBanner, AppConstants.bannerAdUnitId, AdSize.SMART_BANNER);
    }

    //show song
    public void showSong(MusicTrack track) {
        final String albumArt = "content://media/external/audio/media/" + track.getAlbumId() + "/albumart";
        // load album art with a placeholder into the bottom bar
        Glide.with(this)
                .load(albumArt)
                .placeholder(R.mipmap.bg_default_album_art)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(albumArtView);
        songNameText.setText(track.getTitle());
        artistNameText.setText(track.getArtist());
    }

    @Override
    public void onTitleClick() {
        onBackPressed();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back returns a cancelled result and does not stop playback here. Any track still playing
        // is stopped in onDestroy.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottombar_play:
                // With no current track there is nothing to toggle, so the tap is ignored.
                if (MusicPlayer.getInstance().getCurrentTrack() != null) {
                    playOrPause();
                }
                break;
            case R.id.btnApply:
                // Stops the preview before handing back RESULT_OK. The result Intent carries no
                // extras.
                if (MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().stop(this, true, true);
                }
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_audio);
        trackScreen("MusicActivity");
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbarView.setBackListener(this);
        toolbarView.setTitleListener(this);
        toolbarView.setTitle(getString(R.string.music_activity_name));
        toolbarView.hideNextButton();
        initUi();
        // Songs load only after initUi has created the adapter and views the callback needs.
        loadSongsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any preview still playing, or paused on leaving, when the screen is torn down.
        if (MusicPlayer.getInstance().isPlaying() || pausedOnLeave) {
            MusicPlayer.getInstance().stop(this, true, true);
        }
    }

    //pause music while the screen is away
    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set only if something was actually playing, so a track the user paused stays
        // paused on return.
        if (MusicPlayer.getInstance().isPlaying()) {
            MusicPlayer.getInstance().pause(MusicPlayer.getInstance().getCurrentTrack());
            playPauseView.showPlay();
            pausedOnLeave = true;
        }

    }

    //start music again
    @Override
    protected void onResume() {
        super.onResume();
        if (pausedOnLeave) {
            pausedOnLeave = false;
            // playOrPause toggles, so this resumes the track only because the player is still
            // paused from onPause.
            playOrPause();
        }
    }

    //song list adapter class
    public class SongAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private com.bumptech.glide.RequestManager requestManager;
        private Context context = null;

        public SongAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            requestManager = Glide.with(this.context);
        }

        @Override
        public int getCount() {
            // Returns 0 when no list has been set, so the ListView draws no rows.
            if (MusicActivity.this.songs != null) {
                return MusicActivity.this.songs.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            View view;
            if (convertView == null) {
                vh = new ViewHolder();
                view = inflater.inflate(R.layout.songs_item, null);
                vh.rowLayout = (LinearLayout) view.findViewById(R.id.inflate_allsong_row);
                vh.titleText = (TextView) view.findViewById(R.id.inflate_allsong_textsongname);
                vh.durationText = (TextView) view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                vh.thumbImage = (ImageView) view.findViewById(R.id.inflate_allsong_imgSongThumb);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            MusicTrack musicTrack = MusicActivity.this.songs.get(position);

            String durationStr = "";
            try {
                // If the duration string is not a number, the exception is printed and durationStr
                // stays empty.
                durationStr = SongLoader.formatDuration(Long.parseLong(musicTrack.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // With a duration the line reads "<duration> | <artist>". Without one it is just the
            // artist, with no separator.
            vh.durationText.setText((!durationStr.isEmpty() ? durationStr + " | " : durationStr) + musicTrack.getArtist());

            vh.titleText.setText(musicTrack.getTitle());

            final String albumArt = "content://media/external/audio/media/" + musicTrack.getAlbumId() + "/albumart";
            requestManager
                    .load(albumArt)
                    .placeholder(R.mipmap.bg_default_album_art)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vh.thumbImage);

            // The listener reads songs at click time, so it uses whichever list is current by
            // then.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicTrack musicTrack = MusicActivity.this.songs.get(position);
                    showSong(musicTrack);
                    if (musicTrack != null) {
                        // Tapping the current track while it is paused resumes it. Any other tap,
                        // including the track that is already playing, hands the whole list and
                        // the tapped track to the player.
                        if (MusicPlayer.getInstance().isCurrentTrack(musicTrack) && !MusicPlayer.getInstance().isPlaying()) {
                            MusicPlayer.getInstance().play(musicTrack);
                            playPauseView.showPause();
                        } else {
                            MusicPlayer.getInstance().play(MusicActivity.this.songs, musicTrack, SongLoader.SongFilter.All.ordinal(), -1);
                            playPauseView.showPause();
                        }

                    }
                }
            });

            return view;
        }

        class ViewHolder {
            LinearLayout rowLayout;
            TextView titleText, durationText;
            ImageView thumbImage;
        }
    }

}
