/*
 * Drives the home feed: it loads pages of posts and stories, and likes, deletes or reports a post,
 * passing each outcome to the view's success or failed method. Taps on stories, likes, comments,
 * delete and share are handed straight to the view without a request. Liking looks the post up by
 * its position in App.preference.feedsList, so it relies on that list matching what is on screen.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.FollowersModel
import com.evvaza.zenbly.models.feeds.FeedData
import com.evvaza.zenbly.models.feeds.Feeds
import com.evvaza.zenbly.models.feeds.Stories
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.FeedsManager

class HomefeedsPresenter(baseActivity: BaseActivity?) : BasePresenter<HomefeedsPresenter.HomefeedsView>(baseActivity) {

    /**
     * The manager keeps feedsList in step with the pages shown: page 1 replaces it, later pages
     * are appended.
     */
    fun getFeeds(page: Int) {
        FeedsManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // Only the page just loaded reaches the view.
                view?.feedsSuccess(result.result as Feeds)
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.feedsFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.feedsFailed()
            }

        }).getFeeds(page)
    }

    fun getStories(page: Int) {
        // Stories are paged like the feed, but nothing here stores them; the view gets each page
        // only in storiesSuccess.
        FeedsManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.storiesSuccess(result.result as Stories)
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.storiesFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.storiesFailed()
            }

        }).getStories(page)
    }

    /**
     * Likes the post at this position of the stored feedsList, or takes the like back.
     */
    fun likeFeed(position: Int?) {
        // A null position becomes -1, which getOrNull turns into null, so the method returns with
        // no request and no view call; a position out of range does the same. Example: with three
        // stored posts, position 2 likes the third post's id and position 3 sends nothing.
        val feed = App.preference?.feedsList?.getOrNull(position ?: -1) ?: return
        FeedsManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // likesSuccess carries no data, so any change to the post's like state on screen
                // is up to the view.
                view?.likesSuccess()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.likesFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.likesFailed()
            }

        }).likeFeed(feed.id)
    }

    fun deleteFeeds(feedid: Int, type: String) {
        FeedsManager(baseActivity, object : WebInterface.CallBack {
            // Success makes no view call, so taking the post off the screen is left to the view or
            // the caller.
            override fun onSuccess(result: APIResult<*>) {
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).deleteFeed(feedid, type)
    }

    /**
     * Reports the post, or undoes the report when it is already reported.
     */
    fun reportFeeds(feedid: Int) {
        FeedsManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // As with likes, the view learns only that the request succeeded, not whether the
                // post is now reported.
                view?.reportSuccess()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.reportFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.reportFailed()
            }

        }).reportFeed(feedid)
    }

    fun showStory(position: Int) {
        view?.showStory(position)
    }

    fun likeClicked(position: Int?) {
        view?.likeClicked(position)
    }

    fun showLikes(id: Int?) {
        view?.showLikes(id)
    }

    fun showComments(id: Int?, position: Int, commentcount: Int?) {
        view?.showComments(id, position, commentcount)
    }

    /**
     * deleteFeed only passes the post and its details to the view; the request itself is sent by
     * deleteFeeds.
     */
    fun deleteFeed(feedid: Int, position: Int, created_by_user_id: Int, isreported: Int, fetchfeed: FeedData) {
        view?.deleteFeed(feedid, position, created_by_user_id, isreported, fetchfeed)
    }

    fun shareURL(feedid: Int?) {
        view?.shareURL(feedid)
    }

    interface HomefeedsView : BasePresenter.BaseView {
        fun feedsSuccess(data: Feeds)
        fun feedsFailed()
        fun storiesSuccess(data: Stories)
        fun storiesFailed()
        fun likesSuccess()
        fun likesFailed()
        fun reportSuccess()
        fun reportFailed()
        fun addComments(position: Int)
        fun postcommentSuccess()
        fun postcommentFailed()
        fun showFollowers(followers: List<FollowersModel>)
        fun showPostFeed(firebaseimageurl: String)
        fun showMember(id: Int, name: String)
        fun showStory(position: Int)
        fun likeClicked(position: Int?)
        fun showLikes(id: Int?)
        fun showComments(id: Int?, position: Int, commentcount: Int?)
        fun deleteFeed(feedid: Int, position: Int, created_by_user_id: Int, isreported: Int, fetchfeed: FeedData)
        fun shareURL(feedid: Int?)
    }
}
