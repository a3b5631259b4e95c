/*
 * Hosts a three-page ViewPager (group, inbox-message and contact fragments) and keeps a row of
 * three tab layouts in step with whichever page is showing. Tapping a tab calls setCurrentItem and
 * restyles the tabs directly. A swipe goes through onPageSelected, which updates the selected
 * state, the toolbar title and the tab styling. The "from" intent extra, read once in onCreate,
 * decides whether the home icon and back navigation go to Home1Activity or fall back to normal
 * back handling. Every view is looked up again by id through a safe cast, so a view missing from
 * the layout is skipped instead of throwing.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ViewPagerAdapter
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.fragments.ContactsFragment
import com.evvaza.zenbly.fragments.GroupFragment
import com.evvaza.zenbly.fragments.InboxmessageFragment
import com.evvaza.zenbly.models.user.AllChatGroups
import com.evvaza.zenbly.models.user.AllMessages
import com.evvaza.zenbly.models.user.ContactlistModel
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.models.user.MessagelistModel
import com.evvaza.zenbly.presenters.MessagelistFragmentPresenter
import com.evvaza.zenbly.utils.clearStart

class MessagesActivity : BaseActivity(), MessagelistFragmentPresenter.MessagelistFragmentView,
    View.OnClickListener {

    /**
     * Holds the "from" intent extra. onCreate stores "" when there are no extras or no such key,
     * so the "profile" and "groupleave" comparisons are both false in that case.
     */
    var from: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)
        val appbar: AppBarLayout? = findViewById(R.id.appbar1) as? AppBarLayout
        // A null outline provider gives the app bar no outline, so its elevation casts no shadow.
        appbar?.setOutlineProvider(null)
        val groupchat_layout: LinearLayout? = findViewById(R.id.groupchat_layout) as? LinearLayout
        groupchat_layout?.setOnClickListener(this)
        val message_layout : LinearLayout? = findViewById(R.id.message_layout) as? LinearLayout
        message_layout?.setOnClickListener(this)
        val contacts_layout : LinearLayout? = findViewById(R.id.contacts_layout) as? LinearLayout
        contacts_layout?.setOnClickListener(this)

        val bundle = intent.extras
        from = bundle?.getString("from") ?: ""

        // The pager is built before the initial tab styling below, and the tab click listeners
        // above are already wired to the pager ids.
        setupViewPager(this)
        val imBack : LinearLayout? = findViewById(R.id.im_back_message) as? LinearLayout
        imBack?.setOnClickListener() {
            onBackPressed()
        }

        val im_home : ImageView? = findViewById(R.id.tv_home) as? ImageView
        im_home?.setOnClickListener() {
            // With from == "profile" the home icon goes to Home1Activity. Otherwise it behaves
            // like back, and onBackPressed may still go home when from == "groupleave".
            if(from=="profile"){
                showHome()
            }else{
                onBackPressed()
            }
        }

        // Applies the page-0 (groups) look by hand, because ViewPager does not call onPageSelected
        // for the first page shown after the adapter is set. Unlike setGroupchatlabel, it only
        // tints the groupchat icon and leaves the other two icons with their layout tint.
        val groupchat_selection : TextView?=findViewById(R.id.groupchat_selection) as? TextView
        groupchat_selection?.visibility=View.VISIBLE
        val groupchat_glowing_image : LinearLayout?=findViewById(R.id.groupchat_glowing_image) as? LinearLayout
        groupchat_glowing_image?.visibility=View.VISIBLE
        val messages_selection : TextView?=findViewById(R.id.messages_selection) as? TextView
        messages_selection?.visibility=View.GONE
        val contact_selection : TextView?=findViewById(R.id.contact_selection) as? TextView
        contact_selection?.visibility=View.GONE
        val messages_glowing_image : LinearLayout?=findViewById(R.id.messages_glowing_image) as? LinearLayout
        messages_glowing_image?.visibility=View.INVISIBLE
        val contact_glowing_image : LinearLayout?=findViewById(R.id.contact_glowing_image) as? LinearLayout
        contact_glowing_image?.visibility=View.INVISIBLE
        val groupchat: ImageView? = findViewById(R.id.groupchat) as? ImageView
        groupchat?.setColorFilter(ContextCompat.getColor(this, R.color.white))
    }

    private fun showHome() {
        // Hands Home1Activity to the clearStart helper with this activity as context.
        clearStart(this,Home1Activity::class.java)
    }

    private fun setupViewPager(messagesActivity: MessagesActivity) {

        // The order of addFragment calls fixes the page indices: 0 is groups, 1 is messages, 2 is
        // contacts. onPageSelected and onClick both hard-code these indices, so reordering the
        // pages needs matching changes there.
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(GroupFragment(), getString(R.string.groups))

        adapter.addFragment(InboxmessageFragment(), getString(R.string.messages))
        adapter.addFragment(ContactsFragment(), getString(R.string.chat))
        val viewPager = findViewById(R.id.message_view_pager) as? ViewPager
        viewPager?.adapter = adapter
        // With three pages, a limit of 3 means every page is within range of the current one. All
        // three fragments therefore stay created after the first layout, and switching tabs does
        // not rebuild them.
        viewPager?.offscreenPageLimit=3
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            val touchView: View? = viewPager?.findViewById<View>(com.laceygymio.laceygym.R.id.message_view_pager)

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Fires for swipes and also for setCurrentItem from onClick whenever the page actually
            // changes. A tab tap that changes the page is therefore styled twice with the same
            // result. Tapping the tab of the current page dispatches nothing here, so the direct
            // call in onClick is what styles it.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        setSelected(com.laceygymio.laceygym.R.id.groupchat_layout)
                        val toolbartitle : TextView? = findViewById(R.id.toolbar_title) as? TextView
                        toolbartitle?.setText(getString(R.string.groups))
                        setGroupchatlabel(messagesActivity)
                    }
                    1 -> {
                        setSelected(com.laceygymio.laceygym.R.id.message_layout)
                        val toolbartitle : TextView? = findViewById(R.id.toolbar_title) as? TextView
                        toolbartitle?.setText(getString(R.string.messages))
                        setMessageslabel(messagesActivity)
                    }
                    2 -> {
                        setSelected(com.laceygymio.laceygym.R.id.contacts_layout)
                        val toolbartitle : TextView? = findViewById(R.id.toolbar_title) as? TextView
                        toolbartitle?.setText(getString(R.string.contacts))
                        setContactlabel()
                    }
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
    /**
     * Shows the contacts label and glow, hides the other labels with GONE (they take no space) and
     * the other glows with INVISIBLE (they keep their space). It tints the contacts icon white and
     * the other two grey_text. setMessageslabel and setGroupchatlabel mirror this for their own
     * tab, so adding a tab means editing all three.
     */
    internal fun setContactlabel() {
        val contact_selection : TextView?=findViewById(R.id.contact_selection) as? TextView
        contact_selection?.visibility=View.VISIBLE
        val contact_glowing_image : LinearLayout?=findViewById(R.id.contact_glowing_image) as? LinearLayout
        contact_glowing_image?.visibility=View.VISIBLE
        val groupchat_selection : TextView?=findViewById(R.id.groupchat_selection) as? TextView
        groupchat_selection?.visibility=View.GONE
        val messages_selection : TextView?=findViewById(R.id.messages_selection) as? TextView
        messages_selection?.visibility=View.GONE
        val groupchat_glowing_image : LinearLayout?=findViewById(R.id.groupchat_glowing_image) as? LinearLayout
        groupchat_glowing_image?.visibility=View.INVISIBLE
        val messages_glowing_image : LinearLayout?=findViewById(R.id.messages_glowing_image) as? LinearLayout
        messages_glowing_image?.visibility=View.INVISIBLE
        val contacts: ImageView? = findViewById(R.id.contacts) as? ImageView
        contacts?.setColorFilter(ContextCompat.getColor(this, R.color.white))
        val groupchat: ImageView? = findViewById(R.id.groupchat) as? ImageView
        groupchat?.setColorFilter(ContextCompat.getColor(this, R.color.grey_text))
        val chat: ImageView? = findViewById(R.id.chat) as? ImageView
        chat?.setColorFilter(ContextCompat.getColor(this, R.color.grey_text))
    }
    /**
     * Same pattern for the messages tab, whose icon is the view with id chat. The messagesActivity
     * argument is not read; all lookups go through this.
     */
    internal fun setMessageslabel(messagesActivity: MessagesActivity) {
        val messages_selection : TextView?=findViewById(R.id.messages_selection) as? TextView
        messages_selection?.visibility=View.VISIBLE
        val messages_glowing_image : LinearLayout?=findViewById(R.id.messages_glowing_image) as? LinearLayout
        messages_glowing_image?.visibility=View.VISIBLE
        val groupchat_selection : TextView?=findViewById(R.id.groupchat_selection) as? TextView
        groupchat_selection?.visibility=View.GONE
        val contact_selection : TextView?=findViewById(R.id.contact_selection) as? TextView
        contact_selection?.visibility=View.GONE
        val groupchat_glowing_image : LinearLayout?=findViewById(R.id.groupchat_glowing_image) as? LinearLayout
        groupchat_glowing_image?.visibility=View.INVISIBLE
        val contact_glowing_image : LinearLayout?=findViewById(R.id.contact_glowing_image) as? LinearLayout
        contact_glowing_image?.visibility=View.INVISIBLE
        val chat: ImageView? = findViewById(R.id.chat) as? ImageView
        chat?.setColorFilter(ContextCompat.getColor(this, R.color.white))
        val groupchat: ImageView? = findViewById(R.id.groupchat) as? ImageView
        groupchat?.setColorFilter(ContextCompat.getColor(this, R.color.grey_text))
        val contacts: ImageView? = findViewById(R.id.contacts) as? ImageView
        contacts?.setColorFilter(ContextCompat.getColor(this, R.color.grey_text))
    }
    /**
     * Same pattern for the groups tab. It is also the state onCreate sets up for the first page.
     */
    internal fun setGroupchatlabel(messagesActivity: MessagesActivity) {
        val groupchat_selection : TextView?=findViewById(R.id.groupchat_selection) as? TextView
        groupchat_selection?.visibility=View.VISIBLE
        val groupchat_glowing_image : LinearLayout?=findViewById(R.id.groupchat_glowing_image) as? LinearLayout
        groupchat_glowing_image?.visibility=View.VISIBLE
        val messages_selection : TextView?=findViewById(R.id.messages_selection) as? TextView
        messages_selection?.visibility=View.GONE
        val contact_selection : TextView?=findViewById(R.id.contact_selection) as? TextView
        contact_selection?.visibility=View.GONE
        val messages_glowing_image : LinearLayout?=findViewById(R.id.messages_glowing_image) as? LinearLayout
        messages_glowing_image?.visibility=View.INVISIBLE
        val contact_glowing_image : LinearLayout?=findViewById(R.id.contact_glowing_image) as? LinearLayout
        contact_glowing_image?.visibility=View.INVISIBLE
        val groupchat: ImageView? = findViewById(R.id.groupchat) as? ImageView
        groupchat?.setColorFilter(ContextCompat.getColor(this, R.color.white))
        val chat: ImageView? = findViewById(R.id.chat) as? ImageView
        chat?.setColorFilter(ContextCompat.getColor(this, R.color.grey_text))
        val contacts: ImageView? = findViewById(R.id.contacts) as? ImageView
        contacts?.setColorFilter(ContextCompat.getColor(this, R.color.grey_text))
    }
    /**
     * Compares the given id with each layout's own id, so at most one layout ends up selected. For
     * example, passing message_layout's id gives groups false, messages true and contacts false.
     */
    internal fun setSelected(id: Int) {
        val groupchat_layout: LinearLayout? = findViewById(R.id.groupchat_layout) as? LinearLayout
        groupchat_layout?.setSelected(id == groupchat_layout?.id)
        val message_layout : LinearLayout? = findViewById(R.id.message_layout) as? LinearLayout
        message_layout?.setSelected(id == message_layout?.id)
        val contacts_layout : LinearLayout? = findViewById(R.id.contacts_layout) as? LinearLayout
        contacts_layout?.setSelected(id == contacts_layout?.id)
    }
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch. Each branch moves the pager to the
        // tab's index (0, 1 or 2) and then restyles the tabs itself.
        when (v?.getId()) {
            com.laceygymio.laceygym.R.id.groupchat_layout -> {
                val viewPager = findViewById(R.id.message_view_pager) as? ViewPager
                viewPager?.setCurrentItem(0)
                setGroupchatlabel(this)
            }
            com.laceygymio.laceygym.R.id.message_layout -> {
                val viewPager = findViewById(R.id.message_view_pager) as? ViewPager
                viewPager?.setCurrentItem(1)
                setMessageslabel(this)
            }
            com.laceygymio.laceygym.R.id.contacts_layout -> {
                val viewPager = findViewById(R.id.message_view_pager) as? ViewPager
                viewPager?.setCurrentItem(2)
                setContactlabel()
            }
        }
    }
    /**
     * When the screen was opened with from == "groupleave", back goes to Home1Activity instead of
     * the previous screen. Otherwise the default back handling runs and finish() is called after
     * it.
     */
    override fun onBackPressed() {

        if(from=="groupleave"){
            showHome()
        } else {
            super.onBackPressed()
            finish()
        }
    }
    override fun onResume() {
        super.onResume()
    }
    /**
     * This and the other MessagelistFragmentView callbacks below have empty bodies, so a call
     * routed to this activity changes no view.
     */
    override fun showallChatlist(data: AllMessages?) {
    }
    override fun showupcomingsuggestion() {
    }
    override fun showContactlist(data: List<ContactlistModel>) {
    }
    override fun getAllchatgroups(data: List<AllChatGroups>) {
    }
    override fun homedata(data: Member) {
    }
    override fun latesthealthdata() {
    }
    override fun showpopup() {
    }
    override fun showChatlist(data: List<MessagelistModel>) {
    }
    override fun showChatlistFailed() {
    }
    override fun showGroupDetail(categoryID: Int?, categoryname: String?) {
    }
    override fun showchat(memberId: Int?, selectedusername: String?, profilepicture: String?) {
    }
}
