/*
 * Shows a two-image voting screen that switches between fight rounds, which have two pictures side
 * by side, and revival rounds, which have one picture. Each round is fetched as JSON with Volley
 * and drawn into one of two layouts that are inflated once and swapped inside the fight_main
 * container. A like tap sends a vote, animates the current user's chicken image into the next free
 * slot on that side, and calls getNextGroup, which picks the next round kind at random. The
 * counter postedCount joins each load response with a delayed runnable, so a new round is drawn,
 * and likes are accepted, only once both have arrived.
 */
package com.galreno.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galreno.R;
import com.galreno.activity.Constant;
import com.galreno.activity.PersonVisitor;
import com.galreno.activity.PhotoDetailsActivity;
import com.galreno.app.JituApplication;
import com.galreno.bean.AllChickens;
import com.galreno.bean.FightBean;
import com.galreno.bean.ResurBean;
import com.galreno.bean.User;
import com.galreno.util.VolleySingleton;
import com.galreno.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in instance fields: the two inflated layouts, the ids and counts of the round,
 * one bean per round kind, and view references that initFight and initResur rebind to whichever
 * layout they put on screen. Volley responses, the Handler runnables and the click handlers all
 * read and write these fields on the main thread.
 */
@SuppressLint("InflateParams") public class FightFragment extends Fragment {

    private final String TAG = getClass().getName();
    private final boolean isShowLog = false;

    /**
     * Writes to Log.e only while isShowLog is true, and that field is final and false, so these
     * calls print nothing as written. An empty or null tag falls back to "MyLogE" and a null
     * content to a fixed text.
     */
    private void MLoge(String tag, String content) {
        if (isShowLog) {
            if (null == tag || "".equals(tag)) {
                tag = "MyLogE" ;
            }
            if (content == null) {
                content = "content null" ;
            }
            Log.e(tag, content);
        }
    }

    /**
     * fightMainLayout is the fragment's root view. fightLayout and resurLayout are inflated once
     * in onActivityCreated and reused for every round, with one of them attached to lin at a time.
     */
    private View fightMainLayout = null;
    private LinearLayout fightLayout = null;
    private LinearLayout resurLayout = null;

    /**
     * The hosting activity, set in onActivityCreated; used to build intents and toasts and to read
     * resources in the set methods.
     */
    private Context context = null;

    /**
     * Shared queue from VolleySingleton, set in initVolleyRequest before the first load is queued;
     * onDestroy cancels this fragment's requests on it by tag.
     */
    private RequestQueue requestQueue = null;

    /**
     * Round data is fetched with GET from the first two endpoints; votes go to the last two as
     * POST requests whose form fields come from getParams.
     */
    private static final String fight_url = "http://www.photoarena.example/api/index.php/v1/battle/get";
    private static final String resur_url = "http://www.photoarena.example/api/index.php/v1/battle/getreborn";
    private static final String fight_vote_url = "https://www.photoarena.example/api/index.php/v1/vote/vote";
    private static final String resur_vote_url = "https://www.photoarena.example/api/index.php/v1/vote/votereborn";

    /**
     * Vote counts kept as strings from the last successful load of either kind, so after a revival
     * round they hold that round's counts. The like handlers switch on them to pick a slot index,
     * and the fight like buttons treat a null left_count as "nothing loaded yet".
     */
    private String left_count = null;
    private String right_count = null;

    /**
     * Ids of the current fight, copied from the reply one by one before the matching bean fields.
     * fightVote sends fight_id as battle_id, and the click handlers read the picture and user ids
     * at tap time.
     */
    private String fight_id = null;
    private String left_pic_id = null;
    private String right_pic_id = null;
    private String left_user_uid = null;
    private String right_user_uid = null;
    private String vote_pic_id = null;

    /**
     * Ids of the current revival round: resurVote sends resur_id as reborn_id, and taps on
     * resurImg and resurPor open resur_pic_id and resur_user_uid.
     */
    private String resur_id = null;
    private String resur_user_uid = null;
    private String resur_pic_id = null;

    public boolean isFight = true;

    /**
     * Views of the round on screen. Those bound in both initFight and initResur point into the
     * layout shown last, so later writes go to that layout. leftId, rightId and fight_theme are
     * bound only to the fight layout.
     */
    public TextView fight_theme = null;
    public TextView leftId = null;
    public ImageView leftImage = null;
    public ImageView leftPortrait = null;
    public TextView leftLevel = null;
    public TextView leftDescription = null;
    public ImageView leftLike = null;
    public TextView leftBlood = null;

    public TextView rightId = null;
    public ImageView rightImage = null;
    public ImageView rightPortrait = null;
    public TextView rightLevel = null;
    public TextView rightDescription = null;
    public ImageView rightLike = null;
    public TextView rightBlood = null;

    /**
     * Five empty-slot views and five filled-slot views per side. For each slot index the set
     * methods show one view of the pair: the empty one, or the filled one carrying a chicken
     * image. The initialisers hide all twenty first.
     */
    public ImageView leftJJ0 = null;
    public ImageView leftJJ1 = null;
    public ImageView leftJJ2 = null;
    public ImageView leftJJ3 = null;
    public ImageView leftJJ4 = null;
    private ImageView leftDropJJ0 = null;
    private ImageView leftDropJJ1 = null;
    private ImageView leftDropJJ2 = null;
    private ImageView leftDropJJ3 = null;
    private ImageView leftDropJJ4 = null;
    public ImageView rightJJ0 = null;
    public ImageView rightJJ1 = null;
    public ImageView rightJJ2 = null;
    public ImageView rightJJ3 = null;
    public ImageView rightJJ4 = null;
    private ImageView rightDropJJ0 = null;
    private ImageView rightDropJJ1 = null;
    private ImageView rightDropJJ2 = null;
    private ImageView rightDropJJ3 = null;
    private ImageView rightDropJJ4 = null;

    /**
     * Revival-only views; resur_theme is bound in initResur and the rest once in initViews.
     */
    public TextView resur_theme = null;
    public ImageView resurImg = null;
    public ImageView resurPor = null;
    public TextView resurId = null;
    public TextView resurDesc = null;
    public TextView resurLevel = null;
    public TextView resurBlood = null;

    /**
     * One bean per round kind, created in onCreate and overwritten field by field by each
     * successful load. The set methods draw from them; the bitmap fields are filled by the
     * prefetch callbacks.
     */
    private FightBean fightBean = null;
    private ResurBean resurBean = null;
    /**
     * Milliseconds getNextGroup waits before its half of the postedCount handshake. Together with
     * animTime it leaves the drop animation of the vote just cast visible before the layout is
     * replaced.
     */
    private int delay = 1500;
    /**
     * Length of each drop animation in ms. It is 300 ms shorter than delay, so the animation has
     * ended before getNextGroup's runnable can replace the layout.
     */
    private int animTime = 1200;
    /**
     * Handshake counter; a round is drawn and likes are taken only at 2. It starts at 1 because
     * the first load has no delayed runnable, so its response alone brings the count to 2. Only
     * the load callbacks, the runnables and the like taps change it.
     */
    private int postedCount = 1;
    /**
     * True until setFightData has drawn a fight round. While it is true, loadFightData skips the
     * bitmap prefetch; a first reply of 1042 or an error leaves it true.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by the response handlers. False after any failure or an empty round, so setFightData and
     * setResurData skip displaying even when postedCount reaches 2.
     */
    private boolean isLoad = true;
    /**
     * The fight_main container. initFight and initResur empty it and add their own layout.
     */
    private LinearLayout lin;

    /**
     * Universal Image Loader singleton, used both to prefetch bitmaps into the beans and to
     * display images by address.
     */
    private ImageLoader mNewImageLoader;

    public FightFragment() {
        super();
    }

    @Override public void onAttach(Activity activity) {
        MLoge(TAG, "onAttach");
        super.onAttach(activity);
    }

    /**
     * Resets the handshake so a recreated fragment starts as a first load: postedCount 1,
     * isFirstLoad and isLoad true, and new empty beans. It logs with Log.e directly, so it logs
     * even though isShowLog is false.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mNewImageLoader = ImageLoader.getInstance();
        resurBean = new ResurBean();
        fightBean = new FightBean();
        postedCount = 1;
        isFirstLoad = true;
        isLoad = true;
    }

    /**
     * Inflated without attaching to container; the framework attaches the returned view, and the
     * round layouts are added to it later by initFight or initResur.
     */
    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLoge(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fight_main, container, false);

        return view;
    }

    /**
     * Runs once the view exists, so getView and getActivity can be used here. Order matters: the
     * layouts must be inflated before initViews looks up views in them, and the queue must exist
     * before loadFightData adds its request. The first round is therefore always a fight round.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        MLoge(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        fightMainLayout = getView();
        LayoutInflater mInflater = LayoutInflater.from(fightMainLayout.getContext());
        lin = (LinearLayout) fightMainLayout.findViewById(R.id.fight_main);
        // Inflated with a null parent, so neither layout is attached until initFight or initResur
        // adds it to lin. The same two instances serve the whole life of the fragment, which is
        // why each initialiser resets every slot view.
        fightLayout = (LinearLayout) (mInflater.inflate(R.layout.activity_fight, null)
                .findViewById(R.id.fight_layout));
        resurLayout = (LinearLayout) (mInflater.inflate(R.layout.fight_resurgence, null)
                .findViewById(R.id.resur_layout));
        initViews();
        initVolleyRequest();
        loadFightData();
    }

    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        MLoge(TAG, "onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override public void onStart() {
        MLoge(TAG, "onStart");
        super.onStart();

    }

    /**
     * Together with onPause, this opens and closes the MobclickAgent page span named
     * "FightFragment" around the period in which the fragment is resumed.
     */
    @Override public void onResume() {
        MLoge(TAG, "onResume");
        super.onResume();
        MobclickAgent.onPageStart("FightFragment");
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        MLoge(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override public void onPause() {
        MLoge(TAG, "onPause");
        super.onPause();
        MobclickAgent.onPageEnd("FightFragment");
    }

    @Override public void onStop() {
        MLoge(TAG, "onStop");
        super.onStop();
    }

    @Override public void onDestroyView() {
        MLoge(TAG, "onDestroyView");
        super.onDestroyView();
    }

    /**
     * The tags must match the strings given to setTag in loadFightData, loadResurData, fightVote
     * and resurVote. Requests still pending when the fragment is destroyed are dropped, and their
     * callbacks never run; a fragment that is only stopped keeps them, so its round still appears.
     */
    @Override public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();

        requestQueue.cancelAll("FIGHT_TAG");
        requestQueue.cancelAll("RESURGENCE_TAG");
        requestQueue.cancelAll("VOTE_TAG");
    }

    @Override public void onDetach() {
        MLoge(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * Takes the shared queue through the application context rather than through the activity.
     */
    private void initVolleyRequest() {
        requestQueue = VolleySingleton.getVolleySingleton(JituApplication.getMyContext())
                .getRequestQueue();
    }

    /**
     * Binds the views that never need rebinding: the level and blood texts found in the fight
     * layout, and the picture, portrait and texts found only in the revival layout. The views
     * whose names both layouts share are bound by initFight and initResur.
     */
    private void initViews() {
        leftLevel = (TextView) (fightLayout.findViewById(R.id.leftLevel));
        rightLevel = (TextView) (fightLayout.findViewById(R.id.rightLevel));
        leftBlood = (TextView) (fightLayout.findViewById(R.id.left_heart_flag));
        rightBlood = (TextView) (fightLayout.findViewById(R.id.right_heart_flag));

        resurImg = (ImageView) (resurLayout.findViewById(R.id.resur_img));
        resurPor = (ImageView) (resurLayout.findViewById(R.id.resur_por));
        resurId = (TextView) (resurLayout.findViewById(R.id.resur_id));
        resurDesc = (TextView) (resurLayout.findViewById(R.id.resur_desc));
        resurLevel = (TextView) (resurLayout.findViewById(R.id.resur_level));
        resurBlood = (TextView) (resurLayout.findViewById(R.id.resur_heart_flag));
    }

    /**
     * Prepares the fight layout for a new round and puts it on screen. It rebinds the shared view
     * fields to the fight layout, hides all twenty slot views so setFightData can show only those
     * this round needs, sets fresh listeners, sizes the images and replaces the content of lin. It
     * is called from setFightData, and from the 1042 branch when no layout exists yet.
     */
    private void initFight(final LinearLayout lin) {
        fight_theme = (TextView) (fightLayout.findViewById(R.id.tv_theme));
        leftImage = (ImageView) (fightLayout.findViewById(R.id.leftImage));
        rightImage = (ImageView) (fightLayout.findViewById(R.id.rightImage));
        leftPortrait = (ImageView) (fightLayout.findViewById(R.id.leftPortrait));
        rightPortrait = (ImageView) (fightLayout.findViewById(R.id.rightPortrait));
        leftJJ0 = (ImageView) (fightLayout.findViewById(R.id.leftJJ0));
        leftJJ1 = (ImageView) (fightLayout.findViewById(R.id.leftJJ1));
        leftJJ2 = (ImageView) (fightLayout.findViewById(R.id.leftJJ2));
        leftJJ3 = (ImageView) (fightLayout.findViewById(R.id.leftJJ3));
        leftJJ4 = (ImageView) (fightLayout.findViewById(R.id.leftJJ4));
        leftDropJJ0 = (ImageView) (fightLayout.findViewById(R.id.leftDropJJ0));
        leftDropJJ1 = (ImageView) (fightLayout.findViewById(R.id.leftDropJJ1));
        leftDropJJ2 = (ImageView) (fightLayout.findViewById(R.id.leftDropJJ2));
        leftDropJJ3 = (ImageView) (fightLayout.findViewById(R.id.leftDropJJ3));
        leftDropJJ4 = (ImageView) (fightLayout.findViewById(R.id.leftDropJJ4));
        rightJJ0 = (ImageView) (fightLayout.findViewById(R.id.rightJJ0));
        rightJJ1 = (ImageView) (fightLayout.findViewById(R.id.rightJJ1));
        rightJJ2 = (ImageView) (fightLayout.findViewById(R.id.rightJJ2));
        rightJJ3 = (ImageView) (fightLayout.findViewById(R.id.rightJJ3));
        rightJJ4 = (ImageView) (fightLayout.findViewById(R.id.rightJJ4));
        rightDropJJ0 = (ImageView) (fightLayout.findViewById(R.id.rightDropJJ0));
        rightDropJJ1 = (ImageView) (fightLayout.findViewById(R.id.rightDropJJ1));
        rightDropJJ2 = (ImageView) (fightLayout.findViewById(R.id.rightDropJJ2));
        rightDropJJ3 = (ImageView) (fightLayout.findViewById(R.id.rightDropJJ3));
        rightDropJJ4 = (ImageView) (fightLayout.findViewById(R.id.rightDropJJ4));
        leftLike = (ImageView) (fightLayout.findViewById(R.id.leftLike));
        rightLike = (ImageView) (fightLayout.findViewById(R.id.rightLike));

        leftId = (TextView) (fightLayout.findViewById(R.id.leftId));
        rightId = (TextView) (fightLayout.findViewById(R.id.rightId));
        leftDescription = (TextView) (fightLayout.findViewById(R.id.leftDescription));
        rightDescription = (TextView) (fightLayout.findViewById(R.id.rightDescription));

        // The layout instance is reused, so slots shown in an earlier round, including the one
        // filled by the last vote, must be hidden here before the new values are applied.
        leftJJ0.setVisibility(View.GONE);
        leftJJ1.setVisibility(View.GONE);
        leftJJ2.setVisibility(View.GONE);
        leftJJ3.setVisibility(View.GONE);
        leftJJ4.setVisibility(View.GONE);
        leftDropJJ0.setVisibility(View.GONE);
        leftDropJJ1.setVisibility(View.GONE);
        leftDropJJ2.setVisibility(View.GONE);
        leftDropJJ3.setVisibility(View.GONE);
        leftDropJJ4.setVisibility(View.GONE);
        rightJJ0.setVisibility(View.GONE);
        rightJJ1.setVisibility(View.GONE);
        rightJJ2.setVisibility(View.GONE);
        rightJJ3.setVisibility(View.GONE);
        rightJJ4.setVisibility(View.GONE);
        rightDropJJ0.setVisibility(View.GONE);
        rightDropJJ1.setVisibility(View.GONE);
        rightDropJJ2.setVisibility(View.GONE);
        rightDropJJ3.setVisibility(View.GONE);
        rightDropJJ4.setVisibility(View.GONE);

        // The listeners read the id fields at tap time, not when they are set, so they use
        // whatever the latest successful fight reply stored.
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showImageDetails(left_pic_id);
            }

        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showImageDetails(right_pic_id);
            }

        });
        // Portrait taps do nothing until a fight reply has set the uid.
        leftPortrait.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (null != left_user_uid) {
                    showPersonDetails(left_user_uid);
                }
            }
        });
        rightPortrait.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (null != right_user_uid) {
                    showPersonDetails(right_user_uid);
                }
            }
        });
        // A tap counts only while postedCount is 2, and once a round has been shown (the empty slots of
        // a first 1042 have nothing to vote for). Setting it to 0 right away blocks further taps
        // until the next round has both loaded and waited out the delay.
        leftLike.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (2 == postedCount && left_count != null) {
                    likeLeft(lin);
                    // Clearing the counter after the like call is enough, because the Volley
                    // responses and the Handler runnable are delivered on the main thread: none of
                    // the next round's increments can run before this handler returns.
                    postedCount = 0;
                }
            }
        });
        rightLike.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (2 == postedCount && left_count != null) {
                    likeRight(lin);
                    postedCount = 0;
                }
            }
        });

        // adjustPos(0) sizes the fight views just bound; removeAllViews drops whichever layout was
        // shown, so lin holds one layout at a time.
        adjustPos(0);
        lin.removeAllViews();
        lin.addView(fightLayout);
    }

    /**
     * Counterpart of initFight for the revival layout. It rebinds the shared slot, like, image and
     * description fields to revival views, hides all slots, sets listeners, sizes the views and
     * swaps the layout into lin. Afterwards, fields bound only by initFight, such as leftId and
     * fight_theme, still point into the detached fight layout.
     */
    private void initResur(final LinearLayout lin) {
        isFight = false;

        resur_theme = (TextView) (resurLayout.findViewById(R.id.resur_tv_theme));
        leftJJ0 = (ImageView) (resurLayout.findViewById(R.id.resur_leftJJ0));
        leftJJ1 = (ImageView) (resurLayout.findViewById(R.id.resur_leftJJ1));
        leftJJ2 = (ImageView) (resurLayout.findViewById(R.id.resur_leftJJ2));
        leftJJ3 = (ImageView) (resurLayout.findViewById(R.id.resur_leftJJ3));
        leftJJ4 = (ImageView) (resurLayout.findViewById(R.id.resur_leftJJ4));
        rightJJ0 = (ImageView) (resurLayout.findViewById(R.id.resur_rightJJ0));
        rightJJ1 = (ImageView) (resurLayout.findViewById(R.id.resur_rightJJ1));
        rightJJ2 = (ImageView) (resurLayout.findViewById(R.id.resur_rightJJ2));
        rightJJ3 = (ImageView) (resurLayout.findViewById(R.id.resur_rightJJ3));
        rightJJ4 = (ImageView) (resurLayout.findViewById(R.id.resur_rightJJ4));
        leftDropJJ0 = (ImageView) (resurLayout.findViewById(R.id.resur_leftDropJJ0));
        leftDropJJ1 = (ImageView) (resurLayout.findViewById(R.id.resur_leftDropJJ1));
        leftDropJJ2 = (ImageView) (resurLayout.findViewById(R.id.resur_leftDropJJ2));
        leftDropJJ3 = (ImageView) (resurLayout.findViewById(R.id.resur_leftDropJJ3));
        leftDropJJ4 = (ImageView) (resurLayout.findViewById(R.id.resur_leftDropJJ4));
        rightDropJJ0 = (ImageView) (resurLayout.findViewById(R.id.resur_rightDropJJ0));
        rightDropJJ1 = (ImageView) (resurLayout.findViewById(R.id.resur_rightDropJJ1));
        rightDropJJ2 = (ImageView) (resurLayout.findViewById(R.id.resur_rightDropJJ2));
        rightDropJJ3 = (ImageView) (resurLayout.findViewById(R.id.resur_rightDropJJ3));
        rightDropJJ4 = (ImageView) (resurLayout.findViewById(R.id.resur_rightDropJJ4));
        leftLike = (ImageView) (resurLayout.findViewById(R.id.resur_leftLike));
        rightLike = (ImageView) (resurLayout.findViewById(R.id.resur_rightLike));

        // No click listener is set on these two here; adjustPos(1) only sizes them.
        leftImage = (ImageView) (resurLayout.findViewById(R.id.resur_leftImage));
        rightImage = (ImageView) (resurLayout.findViewById(R.id.resur_rightImage));
        leftDescription = (TextView) (resurLayout.findViewById(R.id.resur_leftDescription));
        rightDescription = (TextView) (resurLayout.findViewById(R.id.resur_rightDescription));

        leftJJ0.setVisibility(View.GONE);
        leftJJ1.setVisibility(View.GONE);
        leftJJ2.setVisibility(View.GONE);
        leftJJ3.setVisibility(View.GONE);
        leftJJ4.setVisibility(View.GONE);
        leftDropJJ0.setVisibility(View.GONE);
        leftDropJJ1.setVisibility(View.GONE);
        leftDropJJ2.setVisibility(View.GONE);
        leftDropJJ3.setVisibility(View.GONE);
        leftDropJJ4.setVisibility(View.GONE);
        rightJJ0.setVisibility(View.GONE);
        rightJJ1.setVisibility(View.GONE);
        rightJJ2.setVisibility(View.GONE);
        rightJJ3.setVisibility(View.GONE);
        rightJJ4.setVisibility(View.GONE);
        rightDropJJ0.setVisibility(View.GONE);
        rightDropJJ1.setVisibility(View.GONE);
        rightDropJJ2.setVisibility(View.GONE);
        rightDropJJ3.setVisibility(View.GONE);
        rightDropJJ4.setVisibility(View.GONE);

        // Picture and portrait taps open the details of the revival round's one picture and of its
        // owner.
        resurImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showImageDetails(resur_pic_id);
            }
        });
        resurPor.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showPersonDetails(resur_user_uid);
            }
        });

        // Revival likes check only postedCount, not left_count; as with the fight buttons, the tap
        // clears the counter after the vote call returns.
        leftLike.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (2 == postedCount) {
                    resur_likeLeft(lin);
                    postedCount = 0;
                }
            }
        });
        rightLike.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (2 == postedCount) {
                    resur_likeRight(lin);
                    postedCount = 0;
                }
            }

        });

        // adjustPos(1) also sizes resurImg and resurDesc, which exist only in this layout.
        adjustPos(1);
        lin.removeAllViews();
        lin.addView(resurLayout);
    }

    /**
     * Starts the next round right after a vote. The response and the delayed runnable each add 1
     * to postedCount, which a tap had set to 0. Only the second of them finds it at 2, and only then
     * does set*Data draw the round.
     */
    @SuppressLint("HandlerLeak") private void getNextGroup(final LinearLayout lin) {
        // Math.random() * 99 lies in [0, 99), so rand ranges over 1 to 99. Its 49 even values
        // start a fight round and its 50 odd values a revival round; for example rand 42 loads a
        // fight and rand 7 a revival.
        int rand = (int) (Math.random() * 99) + 1;
        if (rand % 2 == 0) {
            loadFightData();
            // Each Handler is created on the main thread, so its runnable runs on the same thread
            // as the Volley callbacks and the counter needs no locking. The runnable calls the set
            // method of the same kind as the load just started.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    if (getActivity() == null) return; // 已离开页面
                    postedCount ++;

                    setFightData();
                }
            }, delay);
        } else {
            loadResurData();
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    if (getActivity() == null) return; // 已离开页面
                    postedCount ++;

                    setResurData();
                }
            }, delay);
        }
    }

    /**
     * Fetches the current fight into fightBean and the id fields used by the click handlers and
     * fightVote. Every outcome adds exactly 1 to postedCount, whether it is success, code 1042, a
     * JSON or encoding error, or a network error. Only success sets isLoad to true.
     */
    private void loadFightData() {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, fight_url,
                new Response.Listener<String>() {
                    @Override public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println("duizhan:" + s);
                        try {
                            // Building the JSONObject, and each getString, throws JSONException on
                            // malformed text or a missing key; the catch below turns that into a
                            // failed half of the handshake. getString also turns a numeric Code
                            // into text, so the comparisons work either way.
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");
                            // Code 1042 means no fight is in progress. All empty markers are shown
                            // in whatever layout the shared fields currently point to (the fight
                            // layout when no round has been shown yet), and nothing is displayed.
                            if ("1042".equals(Code)) {
                                System.out.println("获取对战失败，当前没有正在进行的对战");
                                // leftJJ0 is null only before initFight or initResur has ever run,
                                // which happens when the very first reply is 1042. initFight then
                                // binds the fight views, sets listeners and puts the fight layout
                                // into lin, so the empty slots have somewhere to appear.
                                if (leftJJ0 == null) {
                                    initFight(lin);
                                }
                                leftJJ0.setVisibility(View.VISIBLE);
                                leftJJ1.setVisibility(View.VISIBLE);
                                leftJJ2.setVisibility(View.VISIBLE);
                                leftJJ3.setVisibility(View.VISIBLE);
                                leftJJ4.setVisibility(View.VISIBLE);
                                rightJJ0.setVisibility(View.VISIBLE);
                                rightJJ1.setVisibility(View.VISIBLE);
                                rightJJ2.setVisibility(View.VISIBLE);
                                rightJJ3.setVisibility(View.VISIBLE);
                                rightJJ4.setVisibility(View.VISIBLE);

                                // On a first load this is the only half, so postedCount reaches 2
                                // with isLoad false: nothing is drawn, and the fight like buttons
                                // stay inert because left_count is still null. After a vote, it is
                                // one of the two halves.
                                postedCount ++;
                                isLoad = false;
                            } else {
                                // Fields are copied in order. If a later key is missing, the
                                // JSONException leaves the bean and id fields partly updated, but
                                // isLoad false keeps the set methods from drawing them.
                                fightBean.setTheme(ret.getString("theme"));
                                JSONObject Data = ret.getJSONObject("Data");
                                System.out.println("fight data:" + Data);
                                fightBean.setTheme_id(Data.getString("jt_theme_id"));
                                fight_id = Data.getString("id");
                                fightBean.setFight_id(Data.getString("id"));
                                left_pic_id = Data.getString("left_pic_id");
                                fightBean.setLeft_pic_id(Data.getString("left_pic_id"));
                                right_pic_id = Data.getString("right_pic_id");
                                fightBean.setRight_pic_id(Data.getString("right_pic_id"));
                                left_count = Data.getString("left_count");
                                fightBean.setLeft_count(Data.getString("left_count"));
                                right_count = Data.getString("right_count");
                                fightBean.setRight_count(Data.getString("right_count"));
                                fightBean.setIsBattle(Data.getString("isbattle"));
                                fightBean.setLeft_level(Data.getString("left_level"));
                                fightBean.setRight_level(Data.getString("right_level"));
                                fightBean.setLeft_blood(Data.getString("left_blood"));
                                fightBean.setRight_blood(Data.getString("right_blood"));
                                fightBean.setLeft_desc(Data.getString("leftText"));
                                fightBean.setRight_desc(Data.getString("rightText"));

                                fightBean.setLeft_username(Data.getString("left_username"));
                                fightBean.setRight_username(Data.getString("right_username"));
                                left_user_uid = Data.getString("left_user_uid");
                                fightBean.setLeft_user_uid(Data.getString("left_user_uid"));
                                right_user_uid = Data.getString("right_user_uid");
                                fightBean.setRight_user_uid(Data.getString("right_user_uid"));
                                // The address is percent-encoded as UTF-8, and then %3A and %2F
                                // are turned back into ':' and '/', so those separators survive
                                // while spaces and other reserved or non-ASCII characters are
                                // escaped; for example a b/c?.jpg becomes a+b/c%3F.jpg.
                                String left_portrait = URLEncoder
                                        .encode(Data.getString("left_user_headPictureUrl"),
                                                "utf-8").replaceAll("%3A", ":")
                                        .replaceAll("%2F", "/");
                                System.out.println("左边头像地址：" + left_portrait);
                                fightBean.setLeft_portrait(left_portrait);
                                String right_portrait = URLEncoder.encode(
                                        Data.getString("right_user_headPictureUrl"), "utf-8")
                                        .replaceAll("%3A", ":").replaceAll("%2F", "/");
                                System.out.println("右边头像地址：" + right_portrait);
                                fightBean.setRight_portrait(right_portrait);
                                String left_image = URLEncoder.encode(Data.getString("left_pictureUrl"), "utf-8").replaceAll("%3A", ":").replaceAll("%2F", "/");
                                fightBean.setLeft_image(left_image);
                                String right_image = URLEncoder.encode(Data.getString("right_pictureUrl"), "utf-8").replaceAll("%3A", ":").replaceAll("%2F", "/");
                                fightBean.setRight_image(right_image);

                                // Four chicken values per side. In setFightData the text "0" marks
                                // an empty slot, and any other value is looked up through
                                // AllChickens.
                                fightBean.setLeft1_chicken(Data.getString("left1_chicken"));
                                fightBean.setLeft2_chicken(Data.getString("left2_chicken"));
                                fightBean.setLeft3_chicken(Data.getString("left3_chicken"));
                                fightBean.setLeft4_chicken(Data.getString("left4_chicken"));
                                fightBean.setRight1_chicken(Data.getString("right1_chicken"));
                                fightBean.setRight2_chicken(Data.getString("right2_chicken"));
                                fightBean.setRight3_chicken(Data.getString("right3_chicken"));
                                fightBean.setRight4_chicken(Data.getString("right4_chicken"));
                                // After the first round, the images are fetched into fightBean
                                // without a target view, because the old round is still on screen.
                                // setFightData later shows the round by its addresses.
                                if (!isFirstLoad){
                                    mNewImageLoader.loadImage(fightBean.getLeft_image(), new ImageLoadingListener(){

                                        @Override
                                        public void onLoadingStarted(String s, View view){
                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason){
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap){
                                            // Only a completed load stores a bitmap; a failure or
                                            // cancellation leaves the bean's previous bitmap.
                                            // setFightData displays by address, so these stored
                                            // bitmaps are not what it draws.
                                            fightBean.setLeftImage(bitmap);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view){
                                        }
                                    });
                                    mNewImageLoader.loadImage(fightBean.getRight_image(), new ImageLoadingListener(){

                                        @Override
                                        public void onLoadingStarted(String s, View view){

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason){

                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap){
                                            fightBean.setRightImage(bitmap);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view){

                                        }
                                    });
                                    // A portrait is prefetched only when its encoded address is
                                    // non-empty. For an empty one, the default drawable is set
                                    // right away on the portrait view from the last initFight,
                                    // which may not be the layout on screen; setFightData sets it
                                    // again when it draws the round.
                                    if (fightBean.getLeft_portrait() != null && fightBean.getLeft_portrait().length() > 0){
                                        mNewImageLoader.loadImage(fightBean.getLeft_portrait(), new ImageLoadingListener(){

                                            @Override
                                            public void onLoadingStarted(String s, View view){

                                            }

                                            @Override
                                            public void onLoadingFailed(String s, View view, FailReason failReason){

                                            }

                                            @Override
                                            public void onLoadingComplete(String s, View view, Bitmap bitmap){
                                                fightBean.setLeftPortrait(bitmap);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String s, View view){

                                            }
                                        });
                                    }else {
                                        leftPortrait.setImageResource(R.drawable.default_portrait);
                                    }
                                    if (fightBean.getRight_portrait() != null && fightBean.getRight_portrait().length() > 0){
                                        mNewImageLoader.loadImage(fightBean.getRight_portrait(), new ImageLoadingListener(){

                                            @Override
                                            public void onLoadingStarted(String s, View view){

                                            }

                                            @Override
                                            public void onLoadingFailed(String s, View view, FailReason failReason){

                                            }

                                            @Override
                                            public void onLoadingComplete(String s, View view, Bitmap bitmap){
                                                fightBean.setRightPortrait(bitmap);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String s, View view){

                                            }
                                        });
                                    }else {
                                        rightPortrait.setImageResource(R.drawable.default_portrait);
                                    }
                                }

                                // Sets isLoad before the increment so that setFightData, when it
                                // sees postedCount at 2, also sees isLoad true. On the first load
                                // this call is the one that displays the round.
                                isLoad = true;
                                postedCount ++;
                                setFightData();
                            }

                        } catch (JSONException e) {
                            // A parse failure still counts as a half, so the handshake can reach 2
                            // and unlock the buttons, while isLoad false stops the set methods
                            // from drawing a half-parsed round.
                            e.printStackTrace();
                            postedCount ++;
                            isLoad = false;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            postedCount ++;
                            isLoad = false;
                        }
                    }
                }, new Response.ErrorListener() {
            // A network failure counts as a half too; without this increment, postedCount would
            // stop at 1 after a vote, and no like would be accepted again.
            @Override public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");
                postedCount ++;
                isLoad = false;
            }
        });
        stringRequest.setTag("FIGHT_TAG");
        // add only queues the request. loadFightData returns at once, and the listeners run later
        // on the main thread.
        requestQueue.add(stringRequest);
    }

    /**
     * Draws fightBean into the fight layout once both halves have arrived and the last load
     * succeeded. It first calls initFight, which rebinds fields, hides every slot and swaps the
     * layout in. It then sets the images by address, the theme text and colour, the texts, and one
     * view of each slot pair from the eight chicken values.
     */
    private void setFightData() {
        // On the first load the response is the only caller, and it brings the count to 2 by
        // itself.
        if (isLoad && 2 == postedCount) {
            initFight(lin);
            if (isFirstLoad){
                // No prefetch was made on the first load, so all four images are fetched and shown
                // here. isFirstLoad turns false only on this path, that is, once a fight round has
                // been drawn.
                mNewImageLoader.displayImage(fightBean.getLeft_image(), leftImage);
                mNewImageLoader.displayImage(fightBean.getRight_image(), rightImage);
                mNewImageLoader.displayImage(fightBean.getLeft_portrait(), leftPortrait);
                mNewImageLoader.displayImage(fightBean.getRight_portrait(), rightPortrait);

                isFirstLoad = false;
            }else {
                // Shown by this round's addresses, so that a prefetch that has not finished yet does
                // not leave the last round's pictures on screen.
                mNewImageLoader.displayImage(fightBean.getLeft_image(), leftImage);
                mNewImageLoader.displayImage(fightBean.getRight_image(), rightImage);
                if (fightBean.getLeft_portrait() != null && fightBean.getLeft_portrait().length() > 0){
                    mNewImageLoader.displayImage(fightBean.getLeft_portrait(), leftPortrait);
                }else{
                    leftPortrait.setImageResource(R.drawable.default_portrait);
                }
                if (fightBean.getRight_portrait() != null && fightBean.getRight_portrait().length() > 0){
                    mNewImageLoader.displayImage(fightBean.getRight_portrait(), rightPortrait);
                }else{
                    rightPortrait.setImageResource(R.drawable.default_portrait);
                }
            }

            fight_theme.setText(fightBean.getTheme());
            // The remainder picks one of six colours: theme id 14 gives 14 % 6 = 2, which is
            // theme2. A negative id gives a negative remainder that matches no case, and the
            // background stays as it was.
            int i = Integer.parseInt(fightBean.getTheme_id());
            switch (i % 6) {
                case 0:
                    fight_theme.setBackgroundResource(R.color.theme0);
                    break;
                case 1:
                    fight_theme.setBackgroundResource(R.color.theme1);
                    break;
                case 2:
                    fight_theme.setBackgroundResource(R.color.theme2);
                    break;
                case 3:
                    fight_theme.setBackgroundResource(R.color.theme3);
                    break;
                case 4:
                    fight_theme.setBackgroundResource(R.color.theme4);
                    break;
                case 5:
                    fight_theme.setBackgroundResource(R.color.theme5);
                    break;
            }
            leftLevel.setText(fightBean.getLeft_level());
            rightLevel.setText(fightBean.getRight_level());
            leftId.setText(fightBean.getLeft_username());
            rightId.setText(fightBean.getRight_username());
            leftDescription.setText(fightBean.getLeft_desc());
            rightDescription.setText(fightBean.getRight_desc());
            leftBlood.setText(fightBean.getLeft_blood());
            rightBlood.setText(fightBean.getRight_blood());
            // Slots 0 to 3 take the four chicken values in order. A value other than "0" shows the
            // filled view with that chicken's drawable, and "0" shows the empty view; for example
            // one non-zero value followed by three "0" fills slot 0 and leaves slots 1 to 3 empty.
            if (!"0".equals(fightBean.getLeft1_chicken())) {
                leftDropJJ0.setImageResource(AllChickens.getInstance().getChickenResourceId(
                        fightBean.getLeft1_chicken()));
                leftDropJJ0.setVisibility(View.VISIBLE);
            } else {
                leftJJ0.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(fightBean.getLeft2_chicken())) {
                leftDropJJ1.setImageResource(AllChickens.getInstance().getChickenResourceId(
                        fightBean.getLeft2_chicken()));
                leftDropJJ1.setVisibility(View.VISIBLE);
            } else {
                leftJJ1.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(fightBean.getLeft3_chicken())) {
                leftDropJJ2.setImageResource(AllChickens.getInstance().getChickenResourceId(
                        fightBean.getLeft3_chicken()));
                leftDropJJ2.setVisibility(View.VISIBLE);
            } else {
                leftJJ2.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(fightBean.getLeft4_chicken())) {
                leftDropJJ3.setImageResource(AllChickens.getInstance().getChickenResourceId(
                        fightBean.getLeft4_chicken()));
                leftDropJJ3.setVisibility(View.VISIBLE);
            } else {
                leftJJ3.setVisibility(View.VISIBLE);
            }
            // Slot 4 gets no value from the reply and is always shown empty here; only a vote
            // while left_count is "4" fills it, in likeLeft.
            leftJJ4.setVisibility(View.VISIBLE);

            // The right side decodes each chicken drawable to a bitmap and mirrors it with
            // convertBmp, so these images face the other way from the resources used on the left.
            // The one local holds each new bitmap in turn.
            Bitmap bitmap = null;
            if (!"0".equals(fightBean.getRight1_chicken())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AllChickens.getInstance().getChickenResourceId(fightBean.getRight1_chicken()));
                bitmap = convertBmp(bitmap);
                rightDropJJ0.setImageBitmap(bitmap);
                rightDropJJ0.setVisibility(View.VISIBLE);
            } else {
                rightJJ0.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(fightBean.getRight2_chicken())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AllChickens.getInstance().getChickenResourceId(fightBean.getRight2_chicken()));
                bitmap = convertBmp(bitmap);
                rightDropJJ1.setImageBitmap(bitmap);
                rightDropJJ1.setVisibility(View.VISIBLE);
            } else {
                rightJJ1.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(fightBean.getRight3_chicken())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AllChickens.getInstance().getChickenResourceId(fightBean.getRight3_chicken()));
                bitmap = convertBmp(bitmap);
                rightDropJJ2.setImageBitmap(bitmap);
                rightDropJJ2.setVisibility(View.VISIBLE);
            } else {
                rightJJ2.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(fightBean.getRight4_chicken())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AllChickens.getInstance().getChickenResourceId(fightBean.getRight4_chicken()));
                bitmap = convertBmp(bitmap);
                rightDropJJ3.setImageBitmap(bitmap);
                rightDropJJ3.setVisibility(View.VISIBLE);
            } else {
                rightJJ3.setVisibility(View.VISIBLE);
            }
            rightJJ4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches a revival round into resurBean. Like loadFightData, every path adds 1 to postedCount.
     * Only code "0" with a full reply sets isLoad to true.
     */
    private void loadResurData() {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, resur_url,
                new Response.Listener<String>() {
                    @Override public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");
                            // Unlike the fight 1042 branch, nothing changes on screen here: the
                            // current layout stays with its slots as the last vote left them.
                            if ("1043".equals(Code)) {
                                System.out.println("获取复活失败，当前不存在处于复活状态的图片，即将生成复活");
                                postedCount ++;
                                isLoad = false;
                            }
                            else if ("0".equals(Code)) {
                                resurBean.setTheme(ret.getString("theme"));
                                JSONObject Data = ret.getJSONObject("Data");
                                System.out.println("fuhuo data:" + Data);
                                // The revival reply uses its own keys, such as picture_theme,
                                // picture_id, life and user_text, for the bean roles that the
                                // fight reply fills.
                                resurBean.setTheme_id(Data.getString("picture_theme"));
                                resur_id = Data.getString("id");
                                resurBean.setResur_id(Data.getString("id"));
                                resur_pic_id = Data.getString("picture_id");
                                resurBean.setResur_pic_id(Data.getString("picture_id"));
                                // These counts replace the fight ones. setResurData turns
                                // left_count into a number of filled left slots, while the right
                                // slots come from the chicken values below.
                                left_count = Data.getString("left_count");
                                resurBean.setLeft_count(Data.getString("left_count"));
                                right_count = Data.getString("right_count");
                                resurBean.setRight_count(Data.getString("right_count"));
                                resurBean.setIsResur(Data.getString("isreborn"));
                                resurBean.setResur_level(Data.getString("picture_level"));
                                resurBean.setResur_blood(Data.getString("life"));

                                resurBean.setResur_desc(Data.getString("user_text"));
                                resurBean.setResur_username(Data.getString("user_name"));
                                resur_user_uid = Data.getString("user_uid");
                                resurBean.setResur_user_uid(Data.getString("user_uid"));
                                // Encoded the same way as the fight addresses: ':' and '/' are
                                // kept and other reserved or non-ASCII characters are escaped.
                                String resur_portrait = URLEncoder.encode(Data.getString("user_headpic_url"), "utf-8").replaceAll("%3A", ":").replaceAll("%2F", "/");
                                resurBean.setResur_portrait(resur_portrait);
                                String resur_image = URLEncoder.encode(Data.getString("picture_url"), "utf-8").replaceAll("%3A", ":").replaceAll("%2F", "/");
                                resurBean.setResur_image(resur_image);

                                // A revival reply carries chicken values only for the right side.
                                // The left side is drawn from left_count with one fixed drawable.
                                resurBean.setRight1_chicken(Data.getString("right1_chicken"));
                                resurBean.setRight2_chicken(Data.getString("right2_chicken"));
                                resurBean.setRight3_chicken(Data.getString("right3_chicken"));
                                resurBean.setRight4_chicken(Data.getString("right4_chicken"));
                                // The revived picture and portrait are always prefetched into
                                // resurBean, with no first-load branch. setResurData shows them by
                                // their addresses, so one that has not arrived yet still comes.
                                mNewImageLoader.loadImage(resur_image, new ImageLoadingListener(){

                                    @Override
                                    public void onLoadingStarted(String s, View view)  {
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason)  {
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap)  {
                                        resurBean.setResurImg(bitmap);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                    }
                                });
                                mNewImageLoader.loadImage(resur_portrait, new ImageLoadingListener(){

                                    @Override
                                    public void onLoadingStarted(String s, View view)  {
                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason)  {
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap)  {
                                        resurBean.setResurPor(bitmap);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                    }
                                });

                                isLoad = true;
                                postedCount ++;
                                setResurData();
                            } else { // 其他Code也算这一半握手，否则再也不能点赞
                                postedCount ++;
                                isLoad = false;
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            postedCount ++;
                            isLoad = false;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            postedCount ++;
                            isLoad = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");
                postedCount ++;
                isLoad = false;
            }
        });
        stringRequest.setTag("RESURGENCE_TAG");
        requestQueue.add(stringRequest);
    }

    /**
     * Revival counterpart of setFightData. Under the same check on isLoad and postedCount, it
     * calls initResur, shows the revival picture and portrait by address, sets the theme text and
     * colour and the texts, and then fills the slots: on the left from left_count, and on the
     * right from the four chicken values, mirrored.
     */
    private void setResurData() {
        if (isLoad && 2 == postedCount) {
            initResur(lin);

            mNewImageLoader.displayImage(resurBean.getResur_image(), resurImg);
            mNewImageLoader.displayImage(resurBean.getResur_portrait(), resurPor);

            resur_theme.setText(resurBean.getTheme());
            // The same six-way colour choice as the fight theme, keyed here by picture_theme; for
            // example 9 % 6 = 3 gives theme3.
            int i = Integer.parseInt(resurBean.getTheme_id());
            switch (i % 6) {
                case 0:
                    resur_theme.setBackgroundResource(R.color.theme0);
                    break;
                case 1:
                    resur_theme.setBackgroundResource(R.color.theme1);
                    break;
                case 2:
                    resur_theme.setBackgroundResource(R.color.theme2);
                    break;
                case 3:
                    resur_theme.setBackgroundResource(R.color.theme3);
                    break;
                case 4:
                    resur_theme.setBackgroundResource(R.color.theme4);
                    break;
                case 5:
                    resur_theme.setBackgroundResource(R.color.theme5);
                    break;
            }
            resurLevel.setText(resurBean.getResur_level());
            resurBlood.setText(resurBean.getResur_blood());
            resurId.setText(resurBean.getResur_username());
            resurDesc.setText(resurBean.getResur_desc());
            // Each left slot k from 0 to 3 is filled when left_count minus k is above 0, so the
            // first min(count, 4) slots show jiji_0. With left_count 2, slot 0 sees 2 and slot 1
            // sees 1, so both fill; slot 2 sees 0 and slot 3 sees -1, so both stay empty.
            int j = Integer.parseInt(resurBean.getLeft_count());
            if (j > 0) {
                leftDropJJ0.setImageResource(R.drawable.jiji_0);
                leftDropJJ0.setVisibility(View.VISIBLE);
            } else {
                leftJJ0.setVisibility(View.VISIBLE);
            }
            j--;
            if (j > 0) {
                leftDropJJ1.setImageResource(R.drawable.jiji_0);
                leftDropJJ1.setVisibility(View.VISIBLE);
            } else {
                leftJJ1.setVisibility(View.VISIBLE);
            }
            j--;
            if (j > 0) {
                leftDropJJ2.setImageResource(R.drawable.jiji_0);
                leftDropJJ2.setVisibility(View.VISIBLE);
            } else {
                leftJJ2.setVisibility(View.VISIBLE);
            }
            j--;
            if (j > 0) {
                leftDropJJ3.setImageResource(R.drawable.jiji_0);
                leftDropJJ3.setVisibility(View.VISIBLE);
            } else {
                leftJJ3.setVisibility(View.VISIBLE);
            }
            // As in setFightData, slot 4 is always empty when the round is drawn.
            leftJJ4.setVisibility(View.VISIBLE);

            Bitmap bitmap = null;
            // The right slots follow the fight logic: a value other than "0" gets that chicken's
            // drawable, mirrored by convertBmp.
            if (!"0".equals(resurBean.getRight1_chicken())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AllChickens.getInstance().getChickenResourceId(resurBean.getRight1_chicken()));
                bitmap = convertBmp(bitmap);
                rightDropJJ0.setImageBitmap(bitmap);
                rightDropJJ0.setVisibility(View.VISIBLE);
            } else {
                rightJJ0.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(resurBean.getRight2_chicken())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AllChickens.getInstance().getChickenResourceId(resurBean.getRight2_chicken()));
                bitmap = convertBmp(bitmap);
                rightDropJJ1.setImageBitmap(bitmap);
                rightDropJJ1.setVisibility(View.VISIBLE);
            } else {
                rightJJ1.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(resurBean.getRight3_chicken())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AllChickens.getInstance().getChickenResourceId(resurBean.getRight3_chicken()));
                bitmap = convertBmp(bitmap);
                rightDropJJ2.setImageBitmap(bitmap);
                rightDropJJ2.setVisibility(View.VISIBLE);
            } else {
                rightJJ2.setVisibility(View.VISIBLE);
            }
            if (!"0".equals(resurBean.getRight4_chicken())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        AllChickens.getInstance().getChickenResourceId(resurBean.getRight4_chicken()));
                bitmap = convertBmp(bitmap);
                rightDropJJ3.setImageBitmap(bitmap);
                rightDropJJ3.setVisibility(View.VISIBLE);
            } else {
                rightJJ3.setVisibility(View.VISIBLE);
            }
            rightJJ4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens PhotoDetailsActivity with the picture id in the "pic_id" extra. It starts the activity
     * through getActivity(), so the fragment must be attached.
     */
    private void showImageDetails(String pic_id) {
        Intent intent = new Intent(context, PhotoDetailsActivity.class);
        intent.putExtra("pic_id", pic_id);
        getActivity().startActivity(intent);
    }

    /**
     * Opens PersonVisitor with the user id in the "uid" extra, through the fragment's own
     * startActivity.
     */
    private void showPersonDetails(String uid) {
        Intent intent = new Intent(context, PersonVisitor.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * Handles a left vote in a fight round. It sends the vote, animates the current user's chicken
     * into the next empty left slot, and then starts loading the next round. The slot comes from
     * left_count as loaded: with left_count "2", the image drops into leftDropJJ2 and the empty
     * leftJJ2 is hidden. The round stays on screen until the handshake in getNextGroup replaces
     * it.
     */
    @SuppressLint("ObjectAnimatorBinding") private void likeLeft(final LinearLayout lin) {
        fightVote(left_pic_id);
        // translationY goes from -150 to 25 to -5 to 0 px while alpha rises from 0.1 to 1, both
        // over animTime ms. ObjectAnimator finds setTranslationY and setAlpha on the target by
        // name. Ending at 0 and 1 leaves the view at its normal place and fully opaque.
        PropertyValuesHolder drop = PropertyValuesHolder
                .ofFloat("translationY", -150, 25, -5, 0.0f);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1.0f);
        // The image comes from the current user's chick id through AllChickens, not from the round
        // data; on the left it is used as a resource without changes.
        String myChickenId = User.getInstance().getChick_id();
        int myChickenResourceId = AllChickens.getInstance().getChickenResourceId(myChickenId);
        // Counts "0" to "4" map to slots 0 to 4. Any other value, such as "5", starts no
        // animation, but the vote and the next load still go ahead. A String switch compares with
        // equals, so the text must match exactly.
        switch (left_count) {
            case "0":
                leftDropJJ0.setVisibility(View.VISIBLE);
                leftDropJJ0.setImageResource(myChickenResourceId);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ0, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ0.setVisibility(View.GONE);
                break;
            case "1":
                leftDropJJ1.setVisibility(View.VISIBLE);
                leftDropJJ1.setImageResource(myChickenResourceId);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ1, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ1.setVisibility(View.GONE);
                break;
            case "2":
                leftDropJJ2.setVisibility(View.VISIBLE);
                leftDropJJ2.setImageResource(myChickenResourceId);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ2, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ2.setVisibility(View.GONE);
                break;
            case "3":
                leftDropJJ3.setVisibility(View.VISIBLE);
                leftDropJJ3.setImageResource(myChickenResourceId);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ3, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ3.setVisibility(View.GONE);
                break;
            case "4":
                leftDropJJ4.setVisibility(View.VISIBLE);
                leftDropJJ4.setImageResource(myChickenResourceId);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ4, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ4.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Called last, so the next round's load is queued after the vote request; the click
        // handler then sets postedCount to 0.
        getNextGroup(lin);
    }

    /**
     * Right-side counterpart of likeLeft for fight rounds: it sends the same kind of vote, picks
     * the slot from right_count and runs the same animation. The user's chicken is decoded and
     * mirrored with convertBmp so that it matches the other right-side images.
     */
    @SuppressLint("ObjectAnimatorBinding") private void likeRight(final LinearLayout lin) {
        fightVote(right_pic_id);
        String myChickenId = User.getInstance().getChick_id();
        int myChickenResourceId = AllChickens.getInstance().getChickenResourceId(myChickenId);
        // getResources() here belongs to the fragment, which must be attached; a new bitmap is
        // decoded and mirrored on every right vote.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), myChickenResourceId);
        bitmap = convertBmp(bitmap);

        PropertyValuesHolder drop = PropertyValuesHolder
                .ofFloat("translationY", -150, 25, -5, 0.0f);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1.0f);
        // Same slot mapping as likeLeft, but on right_count: "0" to "4" fill rightDropJJ0 to
        // rightDropJJ4, and other values animate nothing.
        switch (right_count) {
            case "0":
                rightDropJJ0.setVisibility(View.VISIBLE);
                rightDropJJ0.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ0, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ0.setVisibility(View.GONE);
                break;
            case "1":
                rightDropJJ1.setVisibility(View.VISIBLE);
                rightDropJJ1.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ1, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ1.setVisibility(View.GONE);
                break;
            case "2":
                rightDropJJ2.setVisibility(View.VISIBLE);
                rightDropJJ2.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ2, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ2.setVisibility(View.GONE);
                break;
            case "3":
                rightDropJJ3.setVisibility(View.VISIBLE);
                rightDropJJ3.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ3, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ3.setVisibility(View.GONE);
                break;
            case "4":
                rightDropJJ4.setVisibility(View.VISIBLE);
                rightDropJJ4.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ4, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ4.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        getNextGroup(lin);
    }

    /**
     * Sends one fight vote as a POST whose form fields come from getParams. The reply never
     * touches postedCount or isLoad, so the next round appears whether or not the vote succeeds;
     * apart from 1005, the outcome is only printed.
     */
    private void fightVote(final String pic_id) {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, fight_vote_url,
                new Response.Listener<String>() {
                    @Override public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");
                            // Codes 1000, 1044, 1045 and 1046 are only printed, and any code not
                            // listed here reaches the success print.
                            if ("1000".equals(Code)) {
                                System.out.println("参数错误！");
                            } else if ("1005".equals(Code)) {
                                System.out.println("操作失败，该用户未登录！");
                                // For 1005, a custom toast is built from toast_send_heart with the
                                // hud_error icon and shown in the centre for LENGTH_LONG.
                                View toast_view = View.inflate(context, R.layout.toast_send_heart, null);
                                ImageView toast_img = ((ImageView) toast_view.findViewById(R.id.toast_img));
                                TextView toast_text = ((TextView) toast_view.findViewById(R.id.toast_text));
                                toast_img.setImageResource(R.drawable.hud_error);
                                toast_text.setText("操作失败，该用户未登录！");
                                Toast toast = new Toast(context);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setView(toast_view);
                                toast.show();
                                // NEW_TASK together with CLEAR_TASK clears the task that
                                // WXEntryActivity is started into; when that is this app's task,
                                // the activity hosting this fragment is finished with it.
                                Intent intent = new Intent();
                                intent.setClass(context, WXEntryActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if ("1044".equals(Code)) {
                                System.out.println("投票失败，该对战已结束！");
                            } else if ("1045".equals(Code)) {
                                System.out.println("投票失败，该用户已在该对战中投票！");
                            } else if ("1046".equals(Code)) {
                                System.out.println("投票失败，用户不能给自己投票");
                            } else {
                                System.out.println("投票成功！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");
            }
        }) {
            // Volley calls getParams when it builds the request body as the request is sent, so
            // fight_id and the User account and token are read then, not when fightVote was
            // called; pic_id was captured at call time. Volley form-encodes the map as UTF-8 by
            // default.
            @Override protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", User.getInstance().getAccount());
                System.out.println("账号：" + User.getInstance().getAccount());
                map.put("accessToken", User.getInstance().getAccessToken());
                map.put("battle_id", fight_id);
                System.out.println("对战id：" + fight_id);
                map.put("pic_id", pic_id);
                System.out.println("用户投票的图片id：" + pic_id);
                return map;
            }
        };
        stringRequest.setTag("VOTE_TAG");
        requestQueue.add(stringRequest);
    }

    /**
     * Left vote in a revival round. resurVote gets the literal "0" as pic_id, whereas
     * resur_likeRight sends resur_pic_id. The dropped image is always the fixed jiji_0 drawable,
     * which matches how setResurData draws filled left slots, rather than the user's chicken.
     */
    @SuppressLint("ObjectAnimatorBinding") private void resur_likeLeft(final LinearLayout lin) {
        resurVote("0");
        PropertyValuesHolder drop = PropertyValuesHolder
                .ofFloat("translationY", -150, 25, -5, 0.0f);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1.0f);
        switch (left_count) {
            case "0":
                leftDropJJ0.setVisibility(View.VISIBLE);
                leftDropJJ0.setImageResource(R.drawable.jiji_0);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ0, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ0.setVisibility(View.GONE);
                break;
            case "1":
                leftDropJJ1.setVisibility(View.VISIBLE);
                leftDropJJ1.setImageResource(R.drawable.jiji_0);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ1, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ1.setVisibility(View.GONE);
                break;
            case "2":
                leftDropJJ2.setVisibility(View.VISIBLE);
                leftDropJJ2.setImageResource(R.drawable.jiji_0);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ2, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ2.setVisibility(View.GONE);
                break;
            case "3":
                leftDropJJ3.setVisibility(View.VISIBLE);
                leftDropJJ3.setImageResource(R.drawable.jiji_0);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ3, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ3.setVisibility(View.GONE);
                break;
            case "4":
                leftDropJJ4.setVisibility(View.VISIBLE);
                leftDropJJ4.setImageResource(R.drawable.jiji_0);
                ObjectAnimator.ofPropertyValuesHolder(leftDropJJ4, drop, fadeIn).setDuration(animTime)
                        .start();
                leftJJ4.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        getNextGroup(lin);
    }

    /**
     * Right vote in a revival round: it sends resur_pic_id and drops the user's mirrored chicken
     * into the slot given by right_count, as likeRight does in a fight round.
     */
    @SuppressLint("ObjectAnimatorBinding") private void resur_likeRight(final LinearLayout lin) {
        resurVote(resur_pic_id);
        String myChickenId = User.getInstance().getChick_id();
        int myChickenResourceId = AllChickens.getInstance().getChickenResourceId(myChickenId);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), myChickenResourceId);
        bitmap = convertBmp(bitmap);

        PropertyValuesHolder drop = PropertyValuesHolder
                .ofFloat("translationY", -150, 25, -5, 0.0f);
        PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1.0f);

        switch (right_count) {
            case "0":
                rightDropJJ0.setVisibility(View.VISIBLE);
                rightDropJJ0.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ0, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ0.setVisibility(View.GONE);
                break;
            case "1":
                rightDropJJ1.setVisibility(View.VISIBLE);
                rightDropJJ1.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ1, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ1.setVisibility(View.GONE);
                break;
            case "2":
                rightDropJJ2.setVisibility(View.VISIBLE);
                rightDropJJ2.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ2, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ2.setVisibility(View.GONE);
                break;
            case "3":
                rightDropJJ3.setVisibility(View.VISIBLE);
                rightDropJJ3.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ3, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ3.setVisibility(View.GONE);
                break;
            case "4":
                rightDropJJ4.setVisibility(View.VISIBLE);
                rightDropJJ4.setImageBitmap(bitmap);
                ObjectAnimator.ofPropertyValuesHolder(rightDropJJ4, drop, fadeIn).setDuration(animTime)
                        .start();
                rightJJ4.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        getNextGroup(lin);
    }

    /**
     * Same request shape and reply handling as fightVote, but posted to the revival vote endpoint
     * with reborn_id in place of battle_id. The printed failures here are 1047, 1048 and 1046, and
     * 1005 again shows the toast and starts WXEntryActivity; the reply never touches the
     * handshake.
     */
    private void resurVote(final String pic_id) {
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, resur_vote_url,
                new Response.Listener<String>() {
                    @Override public void onResponse(String s) {
                        System.out.println("网络请求成功...");
                        System.out.println(s);
                        try {
                            JSONObject ret = new JSONObject(s);
                            String Code = ret.getString("Code");
                            if ("1000".equals(Code)) {
                                System.out.println("参数错误！");
                            } else if ("1005".equals(Code)) {
                                System.out.println("操作失败，该用户未登录！");
                                View toast_view = View.inflate(context, R.layout.toast_send_heart, null);
                                ImageView toast_img = ((ImageView) toast_view.findViewById(R.id.toast_img));
                                TextView toast_text = ((TextView) toast_view.findViewById(R.id.toast_text));
                                toast_img.setImageResource(R.drawable.hud_error);
                                toast_text.setText("操作失败，该用户未登录！");
                                Toast toast = new Toast(context);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.setView(toast_view);
                                toast.show();
                                Intent intent = new Intent();
                                intent.setClass(context, WXEntryActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else if ("1047".equals(Code)) {
                                System.out.println("投票失败，该投票复活回合已结束！");
                            } else if ("1048".equals(Code)) {
                                System.out.println("投票失败，该用户已在该复活中投票！");
                            } else if ("1046".equals(Code)) {
                                System.out.println("投票失败，用户不能给自己投票");
                            }else{
                                System.out.println("投票成功！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError volleyError) {
                System.out.println("网络请求失败...");
            }
        }) {
            // Built when Volley sends the request, so resur_id and the User account and token are
            // read at that moment.
            @Override protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", User.getInstance().getAccount());
                System.out.println("账号：" + User.getInstance().getAccount());
                map.put("accessToken", User.getInstance().getAccessToken());
                map.put("reborn_id", resur_id);
                System.out.println("复活id：" + resur_id);
                map.put("pic_id", pic_id);
                System.out.println("用户投票的图片id：" + pic_id);
                return map;
            }
        };
        stringRequest.setTag("VOTE_TAG");
        requestQueue.add(stringRequest);
    }

    /**
     * Returns {x, y, width, height}: the view's top-left corner in screen pixels and its size as
     * measured with UNSPECIFIED specs. That size is what the view asks for with no limit from a
     * parent, not necessarily its laid-out size, and calling measure replaces the view's stored
     * measured dimensions.
     */
    public int[] getLocation(View v) {
        int[] loc = new int[4];
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        loc[0] = location[0];
        loc[1] = location[1];

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);

        loc[2] = v.getMeasuredWidth();
        loc[3] = v.getMeasuredHeight();
        return loc;
    }

    /**
     * Sizes the images and description texts from the screen metrics, and as a side effect stores
     * the width and height in Constant's static fields. Images are squares with sides at 49.5% of
     * the width; descriptions are as wide and 7% of the height tall. On a 1080 x 1920 screen, 1080
     * * 0.495 + 0.5 = 535.1 gives 535 px, and 1920 * 0.07 + 0.5 = 134.9 gives 134 px.
     */
    private void adjustPos(int i) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Constant.displayWidth = displayMetrics.widthPixels;
        Constant.displayHeight = displayMetrics.heightPixels;

        // One params object is shared by both images, and in revival mode by resurImg too.
        FrameLayout.LayoutParams paramsI = new FrameLayout.LayoutParams(
                (int) (Constant.displayWidth * 0.495f + 0.5f),
                (int) (Constant.displayWidth * 0.495f + 0.5f));
        // 33 dp below each image, converted by dip2px; at density 3.0 that is 99 px.
        paramsI.bottomMargin = dip2px(context, 33);
        leftImage.setLayoutParams(paramsI);
        rightImage.setLayoutParams(paramsI);

        LinearLayout.LayoutParams paramsT = new LinearLayout.LayoutParams(
                (int) (Constant.displayWidth * 0.495f + 0.5f),
                (int) (Constant.displayHeight * 0.07f + 0.5f));
        leftDescription.setLayoutParams(paramsT);
        rightDescription.setLayoutParams(paramsT);

        // In fight mode the four fields above point to fight views and in revival mode to revival
        // ones; only revival mode also has resurImg and resurDesc on screen.
        if (1 == i) {
            resurImg.setLayoutParams(paramsI);
            resurDesc.setLayoutParams(paramsT);
        }
    }

    /**
     * Returns a horizontally mirrored copy of bmp with the same width and height, with filtering
     * on; bmp itself is not changed.
     */
    public Bitmap convertBmp(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        Matrix matrix = new Matrix();
        // postScale(-1, 1) flips the x axis; createBitmap shifts the flipped result back so that
        // it starts at 0.
        matrix.postScale(-1, 1);

        Bitmap convertBmp = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
        return convertBmp;
    }

    /**
     * Converts dp to pixels with the display density, rounding by adding 0.5 before the int cast;
     * 33 dp at density 2.0 gives 66.5, so 66 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
