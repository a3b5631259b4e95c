/*
 * Shows a home screen with a vertical feed list and a horizontal stories strip, each loaded page
 * by page through a presenter that calls back into this fragment. initActions creates the
 * presenter, reads the logged-in member's settings from App.preference and asks for page 1 of both
 * lists. Scroll listeners then ask for the page held in pagecount or storiescount. setupData and
 * setUpStories replace the adapter contents on page 1, append later pages and move the counters
 * forward. Pull-to-refresh and onResume reset the counters to 1, and a result from the comments
 * screen sets comment_flag so that the next resume reloads only the stories.
 */
package com.evvaza.zenbly.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.activities.CommentsActivity
import com.evvaza.zenbly.activities.FeedPostActivity
import com.evvaza.zenbly.activities.LikesActivity
import com.evvaza.zenbly.activities.StoriesActivity
import com.evvaza.zenbly.adapters.FeedsAdapter
import com.evvaza.zenbly.adapters.StoriesAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseFragment
import com.evvaza.zenbly.models.FollowersModel
import com.evvaza.zenbly.models.feeds.FeedData
import com.evvaza.zenbly.models.feeds.Feeds
import com.evvaza.zenbly.models.feeds.Stories
import com.evvaza.zenbly.models.feeds.StoriesData
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.HomefeedsPresenter
import com.evvaza.zenbly.utils.environment
import com.evvaza.zenbly.utils.start

import java.io.Serializable

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Serves as the view that HomefeedsPresenter reports to. Most of its callbacks are empty; the ones
 * with bodies forward to the private helpers below.
 */
class HomeFeedsFragment : BaseFragment(), HomefeedsPresenter.HomefeedsView,View.OnClickListener
{
    // Built once in initActions and reused for every delete or report prompt. showDeletePopup
    // looks up its views and sets new click listeners each time it opens.
    var customdialogue: Dialog? = null
    private val feedsAdapter: FeedsAdapter = FeedsAdapter()
    private val storiesAdapter: StoriesAdapter = StoriesAdapter()
    private lateinit var presenter: HomefeedsPresenter
    // Stays 0 when no profile is stored. Compared with a post's creator id to choose between
    // deleting and reporting.
    var loggedin_user_id=0
    var loggeduser_profilepage=false
    var loggeduser_follow=false

    var feedsrecyclerview: RecyclerView? = null
    var storiessrecyclerview: RecyclerView? = null
    // The next feeds page to request. It is set to 1 on load and refresh, and to current_page + 1
    // after a non-empty page. For example, once a filled page 1 arrives it becomes 2, and the next
    // scroll to the bottom asks for page 2.
    var pagecount = 0
    var storiescount = 0
    // Set when the comments screen returns RESULT_OK with data. onResume then reloads only the
    // stories and clears it through flagReset.
    var comment_flag = false



    override fun getLayout(): Int
    {
        return R.layout.fragment_home_feeds
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view:View = inflater.inflate(getLayout(), container, false)

        // The as casts throw if the inflated layout lacks these ids.
        feedsrecyclerview = view.findViewById<View>(R.id.feeds_recyclerview) as RecyclerView
        storiessrecyclerview = view.findViewById<View>(R.id.stories_recyclerview) as RecyclerView

        return view
    }




    override fun onClick(v: View?) {

    }
    override fun initActions()
    {
        // The presenter must be attached and handed to both adapters before getFeeds and
        // getStories, because their results come back through this view's callbacks.
        presenter = HomefeedsPresenter(baseActivity)
        presenter.attachView(this)
        feedsAdapter.presenter = presenter
        storiesAdapter.presenter = presenter

        customdialogue = Dialog(requireActivity())
        customdialogue?.setContentView(R.layout.dialogue_deletepost)


        // With no stored profile, both privacy flags read false and the user id reads 0.
        val memberinfo = App.preference?.profile
        loggeduser_profilepage = memberinfo?.privacy_Profile_page ?: false
        loggeduser_follow = memberinfo?.privacy_Follow_list ?: false
        loggedin_user_id = memberinfo?.userId ?: 0



        setUpRecyclerviews()

        // Both counters start at 1 so the first responses take the replace path in setupData and
        // setUpStories.
        pagecount = 1
        storiescount = 1
        presenter.getFeeds(pagecount)
        presenter.getStories(storiescount)



        // The shimmer stays in place of the feed until the first feeds response reaches setupData,
        // which calls clearShimmer.
        view!!.findViewById<LinearLayout>(R.id.feeds_layout)?.visibility= View.GONE
        view!!.findViewById<ShimmerFrameLayout>(R.id.feeds_shimmer)?.visibility= View.VISIBLE
        view!!.findViewById<ShimmerFrameLayout>(R.id.feeds_shimmer)?.startShimmerAnimation()


        // Loads the next feeds page once scrolled down to the end
        view!!.findViewById<NestedScrollView>(R.id.nestedScrollView)?.setOnScrollChangeListener { v: NestedScrollView, _, scrollY, _, oldScrollY ->
            if (v.getChildAt(v.childCount - 1) != null)
            {
                // Fires when scrollY reaches the content height minus the viewport height while
                // scrolling down. For example, with 3000 px of content and a 1200 px viewport it
                // fires at scrollY ≥ 1800. Each such scroll event asks for the same pagecount
                // again until a response moves the counter forward.
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY)
                {
                    loadNextDataFromApi(pagecount)

                }
            }
        }


        // Horizontal counterpart of the feed listener, driving the stories strip through
        // storiescount.
        view!!.findViewById<NestedScrollView>(R.id.horizontalnestedScrollView)?.setOnScrollChangeListener { v: NestedScrollView, scrollX, _, oldScrollX, _ ->
            if (v.getChildAt(v.childCount - 1) != null)
            {
                // Requests the next stories page when the horizontal offset reaches the last
                // child's width minus this view's width and is still increasing.
                if (scrollX >= v.getChildAt(v.childCount - 1).measuredWidth - v.measuredWidth && scrollX > oldScrollX)
                {
                    loadNextStoriesFromApi(storiescount)
                }
            }
        }

        // The listener ignores keyboard changes; only its registration takes effect.
        KeyboardVisibilityEvent.setEventListener(
            activity, object: KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                }
            })


        // The spinner is turned off again in setupData or setUpStories when a response arrives.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipecontainer)?.setOnRefreshListener {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipecontainer)?.isRefreshing = true
            refreshData()
        }

        view!!.findViewById<RelativeLayout>(R.id.rl_post)?.setOnClickListener {
            val intent = Intent(activity!!, FeedPostActivity::class.java)
            // onActivityResult only acts on request code 3, so this request code 1 triggers no
            // handling there.
            startActivityForResult(intent,1)
        }

    }

    private fun setUpRecyclerviews()
    {
        feedsrecyclerview?.layoutManager = LinearLayoutManager(activity)
        // The stories list scrolls horizontally and is not reversed.
        storiessrecyclerview?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

    }

    override fun setData()
    {
    }

    override fun showpopup() {}

    override fun feedsSuccess(data: Feeds)
    {
        setupData(data)
    }

    override fun feedsFailed() {}

    override fun latesthealthdata() {}

    override fun addComments(position: Int) {}

    override fun likesSuccess() {}

    override fun likesFailed() {}

    override fun postcommentSuccess() {}

    override fun postcommentFailed() {}

    override fun showFollowers(followers: List<FollowersModel>) {}

    override fun homedata(data: Member){}

    override fun storiesSuccess(data: Stories)
    {

        setUpStories(data)

    }

    override fun storiesFailed() {}



    // A null current_page counts as page 1. A non-empty page 1 replaces the list. A later page is
    // appended only when it equals storiescount, and any non-empty page sets the counter to
    // currentPage + 1. For example, with storiescount 2, a five-item page 2 is appended and the
    // counter becomes 3. A repeated page 2 then no longer matches and is skipped.
    private fun setUpStories(data: Stories)
    {

        val storieslist = data.storieslist

        val size = storieslist?.size ?: 0

        val currentPage = data.current_page ?: 1

        // An empty first page still sets the adapter, so any stories shown before a refresh are
        // cleared.
        if (currentPage == 1 && size == 0)
        {
            storiesAdapter.setArrayList(storieslist ?: emptyList())
            storiessrecyclerview?.adapter = storiesAdapter
            storiesAdapter.notifyDataSetChanged()
        }

        if (size != 0)
        {
            if (currentPage == 1)
            {
                storiesAdapter.setArrayList(storieslist ?: emptyList())
                storiessrecyclerview?.adapter = storiesAdapter
                storiesAdapter.notifyDataSetChanged()
            } else if (currentPage == storiescount)
            {
                // Pages after the first are appended once each. This cast requires the model to
                // hold an ArrayList.
                storiesAdapter.addData(storieslist as ArrayList<StoriesData>)
            }
            storiescount = currentPage + 1
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipecontainer).isRefreshing = false






    }




    // Nothing blocks a request while another is loading; repeated pages are filtered in setupData
    // by comparing current_page with pagecount.
    private fun loadNextDataFromApi(page: Int)
    {
        presenter.getFeeds(page)
    }


    private fun loadNextStoriesFromApi(page: Int)
    {
        presenter.getStories(page)
    }


    // Hides the shimmer on every feeds response. Only a page 1 response decides whether
    // feeds_layout is shown: it is hidden when that page is empty and shown otherwise.
    private fun setupData(data: Feeds) {

        val feedlist = data.feedlist

        val size = feedlist?.size ?: 0

        val currentPage = data.current_page ?: 1

        clearShimmer()


        if (currentPage == 1)
        {
            if (size == 0)
            {
                view!!.findViewById<LinearLayout>(R.id.feeds_layout)?.visibility= View.GONE
            }else
            {
                view!!.findViewById<LinearLayout>(R.id.feeds_layout)?.visibility= View.VISIBLE
            }
        }



        if (size != 0)
        {
            if (currentPage == 1)
            {
                feedsAdapter.setArrayList(feedlist ?: emptyList())
                feedsrecyclerview?.adapter = feedsAdapter
                feedsAdapter.notifyDataSetChanged()

                // After page 1 is loaded, the list scrolls toward its last item.
                feedsrecyclerview?.smoothScrollToPosition(feedsAdapter.itemCount - 1)

            } else if (currentPage == pagecount)
            {
                // A page already added (asked for again while it loaded) is not added twice.
                feedsAdapter.addData(feedlist as ArrayList<FeedData>)
            }
            // Only non-empty pages move the counter forward. An empty later page leaves pagecount
            // unchanged, so the next scroll asks for that same page again.
            pagecount = currentPage + 1
        }
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipecontainer)?.isRefreshing = false






    }

    override fun showPostFeed(firebaseimageurl: String) {}

    override fun showMember(id: Int, name: String) {}

    override fun showLikes(id: Int?) {
        showLike(id)
    }

    override fun showComments(id: Int?,position: Int,commentcount: Int?) {
        showComment(id,position,commentcount)
    }



    override fun likeClicked(position: Int?) {
        presenter.likeFeed(position)
    }

    // Reloads stories from page 1. The feed item's report state has already been flipped locally
    // by updateReportStatus.
    override fun reportSuccess()
    {
        refreshStories()
    }

    override fun reportFailed() {}


    override fun shareURL(feedid: Int?) {
        openMedia(environment.share_url+feedid+"/html_content")
    }
    override fun showupcomingsuggestion() {}



    // Sends the URL as plain text through a chooser whose title is the URL itself.
    private fun openMedia(url:String){
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL")
        intent.putExtra(Intent.EXTRA_TEXT,url)
        startActivity(Intent.createChooser(intent, url))
    }

    // The id extra is left out of the bundle when id is null.
    private fun showLike(id: Int?) {

        val bundle = Bundle()
        if (id != null)
        {
            bundle.putInt("id",id)
        }
        start(LikesActivity::class.java, bundle)
    }

    // Request code 3 is the one onActivityResult handles. The nullable Ints are passed as
    // Serializable so that a null value can still be put as an extra.
    private fun showComment(id: Int?,position:Int,commentcount:Int?) {
        val intent = Intent(activity!!, CommentsActivity::class.java)
        intent.putExtra("id",id as Serializable?)
        intent.putExtra("commentcount",commentcount as Serializable?)
        intent.putExtra("position",position)
        startActivityForResult(intent,3)
    }

    override fun deleteFeed(feedid: Int,position: Int,created_by_user_id: Int,isreported:Int,fetchfeed:FeedData)
    {
        showDeletePopup(feedid,position,created_by_user_id,isreported,fetchfeed)
    }


    // The title depends on ownership. Own posts get "Delete Post?". Other posts get "Report Post?"
    // when isreported is 0 and "Undo Report Post?" otherwise. The confirm action below follows the
    // same ownership test.
    private fun showDeletePopup(feedid: Int,position: Int,created_by_user_id: Int,isreported:Int,fetchfeed:FeedData)
    {

        val tvCancel = customdialogue?.findViewById<View>(R.id.tv_cancel) as TextView
        val tvOk = customdialogue?.findViewById<View>(R.id.tv_ok) as TextView
        val title = customdialogue?.findViewById<View>(R.id.tv_title) as TextView

        val window = customdialogue?.window


        if (created_by_user_id == loggedin_user_id)
        {
            title.text="Delete Post?"
        }
        else
        {
            if (isreported == 0)
            {
                title.text="Report Post?"
            }
            else
            {
                title.text="Undo Report Post?"
            }

        }



        // Stretches the dialog to full width and removes the background and the dimming behind it.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0f)

        customdialogue?.show()

        tvCancel.setOnClickListener {
            customdialogue?.dismiss()


        }
        tvOk.setOnClickListener {



            // The post is removed from the adapter right after deleteFeeds is called, without
            // waiting for any presenter callback. A report likewise flips the item's status
            // locally at once.
            if (created_by_user_id == loggedin_user_id)
            {
                presenter.deleteFeeds(feedid,"feeds")

                showToast("Post deleted successfully")
                feedsAdapter.removeItem(position)
                feedsAdapter.notifyDataSetChanged()
            }
            else
            {
                presenter.reportFeeds(feedid)

                updateReportStatus(position,fetchfeed)
            }

           customdialogue?.dismiss()
        }
    }

    private fun clearShimmer()
    {
        view!!.findViewById<ShimmerFrameLayout>(R.id.feeds_shimmer)?.visibility= View.GONE
        view!!.findViewById<ShimmerFrameLayout>(R.id.feeds_shimmer)?.stopShimmerAnimation()
    }

    override fun onProfileUpdated()
    {
        super.onProfileUpdated()
    }

    // When the fragment becomes visible while already resumed, it runs onResume itself. onResume
    // does nothing while userVisibleHint is false, so loading happens only for the visible
    // fragment.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed() )
        {
            onResume()

        }
    }

    override fun onResume() {
        super.onResume()

        if (!userVisibleHint) {
            return
        }

        // Returning from comments reloads only the stories. Any other resume reloads both lists
        // from page 1.
        if (comment_flag)
        {
            refreshStories()
        }
        else
        {
            refreshData()
        }


        flagReset()

    }

    private fun flagReset()
    {
        comment_flag = false

    }

    // Resetting both counters makes the next responses replace the lists instead of appending to
    // them.
    private fun refreshData()
    {
        pagecount = 1
        storiescount = 1
        presenter.getFeeds(pagecount)
        presenter.getStories(storiescount)
    }
    private fun refreshStories()
    {
        storiescount = 1
        presenter.getStories(storiescount)
    }






    override fun showStory(position: Int) {
        val intent = Intent(activity!!, StoriesActivity::class.java)
        intent.putExtra("position",position)
        startActivityForResult(intent,2)
    }

    // Only request code 3 with RESULT_OK and data is handled. The extras are read as strings, and
    // missing counts default to "0". The item is updated only when its comment count changed, for
    // example from oldcount "2" to newcount "3".
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (data != null)
                {
                     comment_flag = true

                    val position = data.getStringExtra("position")
                    val oldcount = data.getStringExtra("oldcount") ?:"0"
                    val newcount = data.getStringExtra("newcount") ?:"0"
                    if (position != null && oldcount != newcount)
                    {
                        updateAdapteritem(position,newcount)
                    }
                }
            }
        }


    }

    // The item is read from App.preference.feedsList at the parsed position, not from the adapter.
    // Its total_comments is set from newcount before it is written to the adapter at the same
    // index. For example, position "4" and newcount "7" give item 4 seven comments. toInt throws
    // NumberFormatException on non-numeric text.
    private fun updateAdapteritem(position: String, newcount: String) {

        if (position != "")
        {
            val pos =  position.toInt()
            val list = App.preference?.feedsList
            val size = list?.size ?: 0
            if (size != 0 && size > 0)
            {
                        val feeditem= App.preference?.feedsList?.get(position.toInt())
                        if (feeditem != null)
                        {
                            feeditem.total_comments = newcount.toInt()
                            feedsAdapter.updateItem(feeditem,pos)
                            feedsAdapter.notifyDataSetChanged()
                        }
            }


        }


    }

    // Flips is_reported between 0 and 1, treating null as 0. It changes the FeedData object that
    // was passed in before handing it to the adapter.
    private fun updateReportStatus(position: Int,fetchfeed:FeedData)
    {
        val reportstatus= fetchfeed.is_reported ?: 0
        if (reportstatus == 0)
        {
            fetchfeed.is_reported = 1
        }
        else
        {
            fetchfeed.is_reported = 0
        }
        feedsAdapter.updateItem(fetchfeed,position)
        feedsAdapter.notifyDataSetChanged()


    }




    override fun onDestroyView()
    {

        super.onDestroyView()
        // Pairs with attachView in initActions.
        presenter.detachView()

    }
}
