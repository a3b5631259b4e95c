/*
 * Runs the feed endpoints of APIs.Feed and keeps the stored copies of posts, stories, likes and
 * comments in step with each reply. Each method builds a service from APIClient.retrofit and
 * enqueues one call. Inside the ZenblyCallback block it rewrites the matching preference entry
 * before the shared onSuccess fires. A missing gym id falls back to 1 and a null post id to 0.
 * When retrofit is null, nothing is sent and no callback runs.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.CommentRequest
import com.evvaza.zenbly.models.DefaultResponse
import com.evvaza.zenbly.models.FeedPostRequest
import com.evvaza.zenbly.models.feeds.Comments
import com.evvaza.zenbly.models.feeds.FeedData
import com.evvaza.zenbly.models.feeds.Feeds
import com.evvaza.zenbly.models.feeds.Likes
import com.evvaza.zenbly.models.feeds.Stories
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class FeedsManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    /**
     * One page of the stored gym's posts. Page 1 replaces the stored feedsList, later pages are
     * appended to it without the posts it already holds (as when a page comes twice), so it holds
     * what the feed shows in the same order.
     */
    fun getFeeds(page: Int) {
        val client = APIClient.retrofit?.create(APIs.Feed::class.java)
        // Only a missing gymid falls back to gym 1; the block below runs only for a 200 reply with
        // a body.
        val call = client?.getFeeds(App.preference?.gymid?.toInt() ?: 1, page)
        call?.enqueue(ZenblyCallback<Feeds> {
            val list = if (page == 1) emptyList() else App.preference?.feedsList ?: emptyList()
            // Example: stored [1,2] and a page 2 reply of [2,4] give [1,2,4]; a null feedlist adds
            // nothing.
            App.preference?.feedsList = list + (it.feedlist ?: emptyList()).filter { f -> list.none { it.id == f.id } }
        })
    }

    /**
     * Same paging rule as getFeeds, kept in storiesList and matched by story id.
     */
    fun getStories(page: Int) {
        val client = APIClient.retrofit?.create(APIs.Feed::class.java)
        val call = client?.getStories(App.preference?.gymid?.toInt() ?: 1, page)
        call?.enqueue(ZenblyCallback<Stories> {
            val list = if (page == 1) emptyList() else App.preference?.storiesList ?: emptyList()
            App.preference?.storiesList = list + (it.storieslist ?: emptyList()).filter { s -> list.none { it.id == s.id } }
        })
    }

    /**
     * Likes the post, or takes the like back. The server answers with the post as it is now, which
     * replaces the stored one.
     */
    fun likeFeed(feedid: Int?) {
        val client = APIClient.retrofit?.create(APIs.Feed::class.java)
        // A null id becomes 0, so a request is still sent, for post 0.
        val call = client?.likeFeed(feedid ?: 0)
        // Only the stored post with the reply's id changes; a null stored list stays null.
        call?.enqueue(ZenblyCallback<FeedData> { feed ->
            App.preference?.feedsList = App.preference?.feedsList?.map { if (it.id == feed.id) feed else it }
        })
    }

    /**
     * The post leaves the stored list only after a 200 reply with a body; on error the list is
     * untouched.
     */
    fun deleteFeed(feedid: Int, type: String) {
        val client = APIClient.retrofit?.create(APIs.Feed::class.java)
        val call = client?.deleteFeed(feedid, type)
        call?.enqueue(ZenblyCallback<DefaultResponse> {
            App.preference?.feedsList = App.preference?.feedsList?.filter { it.id != feedid }
        })
    }

    /**
     * Reports the post, or undoes the report.
     */
    fun reportFeed(feedid: Int) {
        val client = APIClient.retrofit?.create(APIs.Feed::class.java)
        val call = client?.reportFeed(feedid)
        // Same replace-by-id as likeFeed, so the reported post keeps its place.
        call?.enqueue(ZenblyCallback<FeedData> { feed ->
            App.preference?.feedsList = App.preference?.feedsList?.map { if (it.id == feed.id) feed else it }
        })
    }

    fun getLikes(feedid: Int?) {
        val client = APIClient.retrofit?.create(APIs.Feed::class.java)
        val call = client?.getLikes(feedid ?: 0)
        call?.enqueue(ZenblyCallback<List<Likes>> {
            // Overwrites the stored likes, so they belong to whichever post's reply came last.
            App.preference?.likes = it
        })
    }

    fun getComments(feedid: Int?) {
        val client = APIClient.retrofit?.create(APIs.Feed::class.java)
        val call = client?.getComments(feedid ?: 0)
        call?.enqueue(ZenblyCallback<List<Comments>> {
            // Same overwrite rule as getLikes, applied to comments.
            App.preference?.comments = it
        })
    }

    fun postComment(feedid: Int?, comment: String) {
        val client = APIClient.retrofit?.create(APIs.Feed::class.java)
        val call = client?.postComment(feedid ?: 0, CommentRequest(comment))
        // Nothing is stored; the empty block still lets onSuccess reach callBack.
        call?.enqueue(ZenblyCallback<DefaultResponse> {
        })
    }

    /**
     * A text post passes a null image.
     */
    fun postFeed(description: String, image: String?) {
        // A null image is left out of the JSON body by Gson's default settings.
        val client = APIClient.retrofit?.create(APIs.Feed::class.java)
        val call = client?.postFeed(App.preference?.gymid?.toInt() ?: 1, FeedPostRequest(description, image))
        call?.enqueue(ZenblyCallback<DefaultResponse> {
        })
    }
}
