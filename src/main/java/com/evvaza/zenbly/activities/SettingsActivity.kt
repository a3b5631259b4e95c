/*
 * Runs the user settings screen: it shows the profile picture, bio, plan and contact details,
 * keeps several toggles and the health-data unit in App.preference, and opens other screens. A
 * SettingsPresenter is attached in onCreate and detached in onDestroy; the view calls it for
 * edits, profile refreshes and navigation, and it answers through the SettingsView callbacks near
 * the end of the class. A new profile picture goes from a storage permission check to the system
 * picker, then onActivityResult, a confirm dialog, an S3 upload through TransferUtility, and
 * presenter.editProfile, which ends in editSuccess or editfailed. A bio edit goes from the
 * description dialog to presenter.editDescription, ending in editDescriptionSuccess or
 * editDescriptionfailed. onResume refreshes the profile each time, and profileRefreshed then
 * re-applies the payment-method card visibility.
 */
package com.evvaza.zenbly.activities

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.app.KeyguardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.github.ybq.android.spinkit.style.FadingCircle
import com.google.android.material.appbar.AppBarLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ConnectedAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.user.EditProfileModel
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.SettingsPresenter
import com.evvaza.zenbly.utils.clearStart
import com.evvaza.zenbly.utils.displayImageFromUrl
import com.evvaza.zenbly.utils.environment
import com.evvaza.zenbly.utils.fromUtctolocal
import com.evvaza.zenbly.utils.start
import com.evvaza.zenbly.utils.ZenLog

import kotlinx.android.synthetic.main.activity_settings1.*

import java.io.File
import java.io.FileNotFoundException
import java.util.UUID

/**
 * Implements SettingsView, so the presenter attached in onCreate reports results back through the
 * override methods below.
 */
class SettingsActivity : BaseActivity(), SettingsPresenter.SettingsView {

    /**
     * cancel, submit and ed_bio live inside customdialogue and are looked up by setupPopup, so
     * they stay null until it runs; onCreate adds their click listeners only after calling it.
     */
    var cancel: TextView? = null
    var submit: TextView? = null
    var customdialogue: Dialog? = null
    var ed_bio: EditText? = null
    /**
     * The request code sent with the picker intent. STORAGE_REQUEST_CODE is also 1, but it is only
     * checked against permission results, which arrive through a different callback.
     */
    private val RESULT_LOAD_IMAGE = 1
    var paymentmethod = ""
    var lottie_animationview: LottieAnimationView? = null
    var connected_accountsdialog: Dialog? = null
    private val adapter = ConnectedAdapter()
    /**
     * 0 means the plans section is collapsed and 1 means expanded; the click handler treats null
     * like expanded, so the next click collapses it.
     */
    var planexpanded: Int? = 0
    var contactexpanded: Int? = 0
    var tv_nodata: TextView? = null
    var fromPage: String? = null
    var bio = ""
    /**
     * onCreate replaces both defaults with the environment values when those are non-null.
     * BUCKET_NAME is also used to build the object URL after an upload.
     */
    var IDENTITY_POOLID = "YOUR_IDENTITY_POOL_ID"
    var BUCKET_NAME = "your-bucket-name"
    /**
     * Set to the object URL when an upload completes and read by editSuccess to show the new
     * picture; cleared to an empty string when the upload fails or errors.
     */
    var imageurl: String? = null
    var alertDialog: AlertDialog? = null
    var processingdialogue: Dialog? = null
    var progressBar: ProgressBar? = null
    private var STORAGE_REQUEST_CODE = 1
    var processingBar: ProgressBar? = null
    /**
     * Read by CheckSecuritylock to learn whether the device has a secure lock screen.
     */
    var km: KeyguardManager? = null
    var closebutton: ImageView? = null

    private var presenter: SettingsPresenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings1)
        setupToolbar()
        displayBackNavigation()
        val appbarlayout: AppBarLayout? = findViewById(R.id.appbar)
        appbarlayout?.setOutlineProvider(null)
        // The cast throws if R.id.spinkit_image is missing or is not a ProgressBar. Its
        // FadingCircle drawable gives the spinner its look.
        progressBar = findViewById<View>(R.id.spinkit_image) as ProgressBar
        val fadingCircle = FadingCircle()
        progressBar?.indeterminateDrawable = fadingCircle
        km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // The presenter is attached before any listener can call it, and the adapter gets the same
        // instance.
        presenter = SettingsPresenter(this)
        presenter?.attachView(this)
        adapter.presenter = presenter
        window?.navigationBarColor = ContextCompat.getColor(this, R.color.white)
        customdialogue = Dialog(this)
        processingdialogue = Dialog(this)
        // The processing dialog is shown during an upload and dismissed by the upload failure
        // paths, editSuccess and editfailed.
        processingdialogue?.setContentView(R.layout.dialogue_processing_image)
        // Must run before the cancel and submit listeners are set below, because it is what
        // assigns those views.
        setupPopup()
        // This local shadows the imageurl field, which stays unset until an upload completes.
        val imageurl = App.preference?.profile?.user?.profilePicture
        im_profilepic?.let { displayImageFromUrl(it, imageurl) }
        tvappversion?.setText("Version : v2.4.0.0.2 ")
        tvunit?.setText(App.preference?.healthdata_unit ?: "~")
        paymentmethod = App.preference?.profile?.gym?.payment_Method?:""
        BUCKET_NAME = environment.bucket_name ?: "your-bucket-name"
        IDENTITY_POOLID = environment.cognito_poolid ?: "YOUR_IDENTITY_POOL_ID"
        // This is the bio as read at creation, then as last saved. editDescriptionfailed falls
        // back to it.
        bio = App.preference?.profile?.bio ?: ""
        if (!bio.equals("")) {
            tv_user_bio?.setText(bio.capitalize())
        }
        val bundle = getIntent().getExtras()
        fromPage = bundle?.getString("from")
        // A gym payment method of "direct" hides the payment-method card; profileRefreshed applies
        // the same rule again after every refresh.
        if (paymentmethod == "direct") {
            card_payment_method?.setVisibility(View.GONE)
        }
        // The toggles get their stored state before their listeners are attached, so these
        // isChecked writes do not fire the listeners and write preferences back.
        setupNotificationstatus()
        setupApplock()
        setupcrechebooking()
        setupgooglefit()
        cancel?.setOnClickListener {
            customdialogue?.dismiss()
            tv_editprofile?.setClickable(true)
        }
        // A blank or whitespace-only bio is rejected with a toast. Otherwise both submit and the
        // edit link are disabled; only the edit link is re-enabled by the presenter callbacks, and
        // submit by the next opening of the dialog.
        submit?.setOnClickListener {
            val text = ed_bio?.text.toString().trim()
            if (text.isEmpty()) {
                showToast("Description can't be empty!")
            } else {
                submit?.setClickable(false)
                tv_editprofile?.setClickable(false)
                presenter?.setDescription(text)
                presenter?.editDescription()
                customdialogue?.dismiss()
                // The new text is shown before the server answers. editDescriptionfailed replaces
                // it with the last saved bio, or with blank if that was empty.
                tv_user_bio?.setText(text.capitalize())
            }
        }
        // Prefills the editor with the bio currently shown, so editing starts from whatever text
        // the view shows, even if that text has not been saved yet.
        tv_editprofile?.setOnClickListener {
            val str = tv_user_bio?.text.toString().trim()
            if (!str.equals("")) {
                ed_bio?.setText(str.capitalize())
            }
            submit?.setClickable(true)
            val window: Window? = customdialogue?.window
            // Opening the dialog makes it full screen with a transparent background, replacing the
            // WRAP_CONTENT height set in setupPopup.
            window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            customdialogue?.show()
        }
        // The notification and creche toggles write straight to preferences; creche uses the
        // strings "isEnabled" and "isDisabled", which setupcrechebooking compares against.
        purchase_notification_toggle?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                App.preference?.notification_status = true
            } else {
                App.preference?.notification_status = false
            }
        }
        crechebooking_toggle?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                App.preference?.crechebooking = "isEnabled"
            } else {
                App.preference?.crechebooking = "isDisabled"
            }
        }
        // Turning the lock on only sticks if CheckSecuritylock finds a secure lock screen. If not,
        // that method unchecks the toggle, which fires this listener again with false and stores
        // "isDisabled" a second time.
        appsecurity_lock_toggle.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                CheckSecuritylock()

            } else {
                App.preference?.appsecurityLock = "isDisabled"
            }
        }
        // Besides the boolean flag, a fixed nonzero confirmation value is stored in the fitness
        // preferences when health data is switched on, and 0 when it is switched off.
        healthdata_toggle?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                App.preference?.googlefithealth_status = true
                App.preference_fitness?.setConfirmation_value(10111995)
            } else {
                App.preference_fitness?.setConfirmation_value(0)
                App.preference?.googlefithealth_status = false
            }
        }
        card_membership_plans?.setOnClickListener {
            presenter?.showPlansAndPacks()

        }
        card_purchase_history?.setOnClickListener {
            presenter?.showPurchaseHistory()
        }
        card_payment_method?.setOnClickListener {
            presenter?.showPaymentMethod()
        }
        card_contact_details?.setOnClickListener {
            presenter?.showEditProfile()
        }
        card_logout?.setOnClickListener {
            showLogoutPopup()
        }
        tvunit?.setOnClickListener {
            showunitpopup()
        }
        card_changepassword?.setOnClickListener {
            presenter?.showChangePassword()
        }
        card_privacy_policy?.setOnClickListener {
            presenter?.showPrivacypolicy()
        }
        card_Terms_and_conditions?.setOnClickListener {
            presenter?.showTermsandConditions()
        }
        card_privacy?.setOnClickListener {
            start(PrivacyActivity::class.java)
        }
        card_connected_accounts?.setOnClickListener {
            start(ConnectedAccountsActivity::class.java)
        }
        card_purchasehistory.setOnClickListener {
            start(PurchaseHistory::class.java)
        }
        card_membershipplans?.setOnClickListener {
            start(PlansActivity::class.java)
        }
        card_membership_plans?.setOnClickListener {
            start(PlansActivity::class.java)
        }
        bt_plans?.setOnClickListener {
            start(PlansActivity::class.java)
        }
        im_pic?.setOnClickListener {
            showImagepicker()
        }
        tv_edit?.setOnClickListener {
            showImagepicker()
        }

        closebutton?.setOnClickListener {
            connected_accountsdialog?.dismiss()
        }
        // Toggles the plans section. For example, with planexpanded at 0 a click shows the section
        // and sets it to 1, and the next click hides it and sets 0. Plan details are filled in
        // only when subscriptionDetails.is_active is non-null, with the expiry converted from UTC
        // to a local MM/dd/yyyy date.
        cl_membership_plans?.setOnClickListener {
            if (planexpanded == null || planexpanded != 0) {
                planexpanded = 0
                planhiddenview?.visibility = View.GONE
                imageview?.setImageResource(R.drawable.downarrowicon)
            } else {
                imageview?.setImageResource(R.drawable.uparrowicon)
                planhiddenview?.visibility = View.VISIBLE
                if (App.preference?.subscriptionDetails?.is_active != null) {

                    tv_planname?.text = App.preference?.subscriptionDetails?.activeplan?.name ?: "N/A"
                    desc?.text =
                            App.preference?.subscriptionDetails?.activeplan?.description ?: "N/A"
                    tv_status?.text = "ACTIVE"
                    val stringtime = App.preference?.subscriptionDetails?.activeplan?.plan_expiry_date?.let { fromUtctolocal(it, "MM/dd/yyyy") }
                    stringtime?.let {
                        tv_expirydate?.text = "expires " + it
                    }
                }
                planexpanded = 1
            }
        }

        // The same expand and collapse scheme as the plans section, driven by contactexpanded; the
        // user name and email are read from the stored profile on each expansion.
        card_contact_details?.setOnClickListener {
            if (contactexpanded == null || contactexpanded != 0) {
                contactexpanded = 0
                contact_hiddenview?.visibility = View.GONE
                contact_imageview.setImageResource(R.drawable.downarrowicon)
            } else {
                contact_imageview?.setImageResource(R.drawable.uparrowicon)
                contact_hiddenview?.visibility = View.VISIBLE
                username?.text = App.preference?.profile?.userName
                        ?: ""
                email?.text = App.preference?.profile?.user?.email?.capitalize() ?: ""
                contactexpanded = 1
            }
        }
    }


    /**
     * The three casts throw if the dialog layout lacks those views. The processing dialog gets a
     * transparent, undimmed window, so only its spinner shows over the screen.
     */
    private fun setupPopup() {
        customdialogue?.setContentView(R.layout.dialogue_description)
        cancel = customdialogue?.findViewById<View>(R.id.tv_cancel) as TextView
        submit = customdialogue?.findViewById<View>(R.id.tv_ok) as TextView
        ed_bio = customdialogue?.findViewById<View>(R.id.ed_bio) as EditText
        customdialogue?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        val window: Window? = processingdialogue?.window
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0f)
        processingBar = processingdialogue?.findViewById<View>(R.id.spin_kit_processing) as ProgressBar
        val fadingCircle = FadingCircle()
        processingBar?.indeterminateDrawable = fadingCircle
    }

    /**
     * Requires App.preference and its googlefithealth_status to be non-null, because the !! throws
     * a NullPointerException otherwise. The same holds for the three setup methods below and their
     * fields.
     */
    private fun setupgooglefit() {
        if (App.preference?.googlefithealth_status?.equals(true)!!) {
            healthdata_toggle?.isChecked = true
        } else {
            healthdata_toggle?.isChecked = false
        }
    }

    private fun setupcrechebooking() {
        if (App.preference?.crechebooking?.equals("isEnabled")!!) {
            crechebooking_toggle?.isChecked = true
        } else {
            crechebooking_toggle?.isChecked = false
        }
    }

    private fun setupApplock() {
        if (App.preference?.appsecurityLock?.equals("isEnabled")!!) {
            appsecurity_lock_toggle?.isChecked = true
        } else {
            appsecurity_lock_toggle?.isChecked = false
        }
    }

    private fun setupNotificationstatus() {
        if (App.preference?.notification_status?.equals(true)!!) {
            purchase_notification_toggle?.isChecked = true
        } else {
            purchase_notification_toggle?.isChecked = false
        }
    }

    private fun setupRecyclerViews() {
    }

    /**
     * On API 23 and up, the permission request runs first. If the permission is already granted,
     * the picker opens right away; otherwise the system dialog appears and
     * onRequestPermissionsResult opens the picker once access is granted.
     */
    private fun showImagepicker() {
        requestStoragePermission()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                OpenFilechooser()
            } else {
                ZenLog.i("TAG", "Permission is not granted")
            }
        }
    }

    private fun requestStoragePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //Build.VERSION_CODES.M = 23. marshmallow version
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), STORAGE_REQUEST_CODE)
            }
        }
    }

    /**
     * Opens the picker only when the first result is a grant. An empty result array, as when the
     * request is interrupted, is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                OpenFilechooser()
            }
        }
    }

    private fun OpenFilechooser() {
        val photoPickerIntent = Intent(Intent.ACTION_PICK)
        photoPickerIntent.type = "image/*"
        startActivityForResult(photoPickerIntent, RESULT_LOAD_IMAGE)
    }

    /**
     * Any result other than RESULT_OK with data only hides the spinner. A FileNotFoundException
     * from opening the picked content is caught, hides the spinner and shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            try {
                val imageUri = data.data
                // The picked URI is opened once here to decode a bitmap; it may be opened again
                // below to make the cache copy.
                val selectedImage = contentResolver.openInputStream(imageUri!!).use { BitmapFactory.decodeStream(it) }
                val contentpath = data.toString()
                var imagePath: String? = ""
                // data.toString() is the Intent's description, which includes its data URI.
                // Content URIs are resolved through MediaStore, and file URIs use their path
                // directly. Without a path (any other scheme, or no DATA for the URI) the picked
                // content is copied to a cache file, which is uploaded instead.
                if (contentpath.contains("content:")) {
                    imagePath = getRealPathFromURI(imageUri)
                } else if (contentpath.contains("file:")) {
                    imagePath = imageUri.path
                }
                if (imagePath.isNullOrEmpty()) {
                    // The cache file name is fixed, so each pick that needs a copy overwrites the
                    // previous one.
                    val copy = File(cacheDir, "picked.jpeg")
                    contentResolver.openInputStream(imageUri)?.use { s -> copy.outputStream().use { s.copyTo(it) } }
                    imagePath = copy.path
                }
                showUploadphoto(imagePath, selectedImage)
            } catch (e: FileNotFoundException) {
                progressBar?.visibility = View.GONE
                e.printStackTrace()
                showToast("Something went wrong")
            }
        } else {
            progressBar?.visibility = View.GONE
            ZenLog.d("TAG", "You haven't picked Image")
        }
    }

    /**
     * The upload starts only after the user confirms with Ok. The dialog is kept on screen when
     * the user touches outside it.
     */
    private fun showUploadphoto(imagePath: String?, selectedImage: Bitmap) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Upload Image")
        alertDialogBuilder.setPositiveButton("Ok",
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.cancel()
                processingBar?.visibility = View.VISIBLE
                processingdialogue?.show()
                uploads3(imagePath)
            })
        alertDialogBuilder.setNegativeButton("Cancel",
            DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() })
        alertDialog = alertDialogBuilder.create()
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.show()
    }


    /**
     * Credentials come from a caching Cognito provider for IDENTITY_POOLID in the AP_SOUTHEAST_2
     * region. TransferUtility runs the upload, and the listener below receives its state changes
     * and errors.
     */
    fun uploads3(path: String?) {
        var credentialsProvider = CognitoCachingCredentialsProvider(
            applicationContext,
            IDENTITY_POOLID,
            Regions.AP_SOUTHEAST_2)
        val s3 = AmazonS3Client(credentialsProvider)
        val transferUtility = TransferUtility(s3, applicationContext)
        // The key for the uploaded object
        val imageString = "android/" + UUID.randomUUID().toString()
        // Each upload gets a new key of the form android/<random UUID>.jpeg, so earlier pictures
        // are not overwritten in the bucket.
        val key = imageString + ".jpeg"
        // The file to upload
        val observer = transferUtility.upload(BUCKET_NAME, key, File(path))
        // On COMPLETED the object URL is handed to the presenter and editProfile is called, which
        // ends in editSuccess or editfailed. FAILED and onError both dismiss the processing dialog
        // and clear imageurl, and only onError shows a toast.
        observer.setTransferListener(object : TransferListener {
            override fun onStateChanged(id: Int, state: TransferState) {
                if (state === TransferState.COMPLETED) {
                    imageurl = "https://$BUCKET_NAME.s3.ap-southeast-2.amazonaws.com/$key"
                    presenter?.setProfile_picture(imageurl)
                    presenter?.editProfile()
                } else if (state === TransferState.FAILED) {
                    processingdialogue?.dismiss()
                    imageurl = ""
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
            }

            override fun onError(id: Int, ex: Exception) {
                processingdialogue?.dismiss()
                imageurl = ""
                showToast("Image Upload Failed,Please try again!")
            }
        })
    }

    /**
     * Returns the DATA column of the first row for the URI, or null when the provider has no such
     * column or row. The cursor is closed even when the query or the lookup throws.
     */
    fun getRealPathFromURI(contentUri: Uri?): String? {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = contentResolver.query(contentUri!!, proj, null, null, null)
            // A null cursor is mapped to -1 as well, so it takes the same early return as a
            // missing column.
            val column_index = cursor?.getColumnIndex(MediaStore.Images.Media.DATA) ?: -1
            if (column_index < 0 || !cursor!!.moveToFirst()) return null
            return cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    override fun homedata(data: Member) {
    }

    override fun latesthealthdata() {
    }

    override fun showpopup() {
    }

    override fun showupcomingsuggestion() {
    }

    /**
     * Shows the picture from imageurl set by the upload listener, then refreshes the profile so
     * the stored preferences pick up the new picture URL.
     */
    override fun editSuccess() {
        showToast("Profile picture Updated".capitalize())
        displayImageFromUrl(im_profilepic, imageurl)
        processingdialogue?.dismiss()
        presenter?.refreshProfile()
    }

    /**
     * The message is not shown; the spinner and processing dialog are just hidden, and the old
     * picture stays.
     */
    override fun editfailed(message: String) {
        progressBar?.visibility = View.GONE
        processingdialogue?.dismiss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * isKeyguardSecure is true when a PIN, pattern or password lock is set up, and only then is
     * the app lock stored as "isEnabled". Otherwise the toggle is forced off and the user is asked
     * to set up a lock.
     */
    private fun CheckSecuritylock() {
        if (km != null && km!!.isKeyguardSecure) {
            App.preference?.appsecurityLock = "isEnabled"
            appsecurity_lock_toggle.isChecked = true
        } else {
            App.preference?.appsecurityLock = "isDisabled"
            appsecurity_lock_toggle.isChecked = false
            showToast("Please setup pattern or password or pin or fingerprint before continue")

        }
    }

    /**
     * Any stored unit other than "Metric", including null, preselects Imperial. The two buttons
     * are kept exclusive by hand, and the choice is saved and shown in tvunit only when the change
     * button is pressed; dismissing the dialog another way keeps the old unit.
     */
    private fun showunitpopup() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialogue_unit)
        val metric = dialog.findViewById<View>(R.id.tvmetric) as RadioButton
        val imperial = dialog.findViewById<View>(R.id.tvimperial) as RadioButton
        val changebutton = dialog.findViewById<View>(R.id.changebutton) as Button
        var unit = ""
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        if (App.preference?.healthdata_unit.equals("Metric")) {
            unit = "Metric"
            metric.setChecked(true)
            imperial.setChecked(false)
        } else {
            unit = "Imperial"
            metric.setChecked(false)
            imperial.setChecked(true)
        }
        dialog?.show()
        metric.setOnClickListener {
            unit = "Metric"
            metric.isChecked = true
            imperial.isChecked = false
        }
        imperial.setOnClickListener {
            unit = "Imperial"
            imperial.isChecked = true
            metric.isChecked = false
        }
        changebutton.setOnClickListener {
            App.preference?.healthdata_unit = unit
            tvunit.text = App.preference?.healthdata_unit
            dialog.dismiss()
        }

    }

    override fun showEditProfile() {

    }

    override fun showPlansAndPacks() {
        start(PlansActivity::class.java)
    }

    override fun accountSelected(token: String) {

    }

    /**
     * The saved bio comes from the server response, so later failures fall back to it. When that
     * bio is empty, the text shown earlier by the submit handler stays on screen.
     */
    override fun editDescriptionSuccess(data: EditProfileModel) {
        tv_editprofile?.setClickable(true)
        showToast("Description updated successfully")
        bio = data.bio ?: ""
        if (!bio.equals("")) {
            tv_user_bio?.setText(bio.capitalize())
        }
    }

    /**
     * Clearing first means an empty saved bio leaves the field blank instead of showing the
     * unsaved text.
     */
    override fun editDescriptionfailed() {
        tv_editprofile?.setClickable(true)
        tv_user_bio?.setText("")
        if (!bio.equals("")) {
            tv_user_bio?.setText(bio.capitalize())
        }
    }

    override fun showSplash() {
    }

    /**
     * After a 3000 ms delay the animation is cancelled, the connected-accounts dialog is dismissed
     * and the activity finishes. The no-argument Handler posts to the looper of the calling
     * thread.
     */
    override fun onProfileUpdated() {

        val handler = Handler()
        handler.postDelayed(Runnable {
            lottie_animationview?.cancelAnimation()
            connected_accountsdialog?.dismiss()
            showSplash()
            finish()
        }, 3000)
    }

    override fun connectedDeviceSuccess() {
    }

    override fun connectedDeviceError() {
    }

    override fun showPurchaseHistory() {
        start(PurchaseHistory::class.java)
    }

    override fun showPaymentMethod() {
        start(PurchaseMethodActivity::class.java)
    }

    override fun showChangePassword() {
        start(ChangePasswordActivity::class.java)
    }

    override fun showPrivacypolicy() {
        start(PrivacypolicywebviewActivity::class.java)
    }

    override fun showTermsandConditions() {
        start(TermsandconditionsActivity::class.java)
    }

    /**
     * A refresh is requested on every resume, including the first one after onCreate; the result
     * comes back through profileRefreshed.
     */
    override fun onResume() {
        super.onResume()
        presenter?.refreshProfile()
    }

    /**
     * Unlike onCreate, this can also make the card visible again when the payment method is no
     * longer "direct".
     */
    override fun profileRefreshed() {
        paymentmethod = App.preference?.profile?.gym?.payment_Method ?: ""
        if (paymentmethod == "direct") {
            card_payment_method.setVisibility(View.GONE)
        } else {
            card_payment_method.visibility = View.VISIBLE
        }
    }

    /**
     * On Yes the presenter logs out, logout_status is set, and LoginActivity is started through
     * clearStart. The dialog cannot be dismissed with the back button.
     */
    private fun showLogoutPopup() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Logout")
        alertDialog.setMessage("Do you want to Logout?")
        alertDialog.setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, _ ->
            presenter?.logout()
            App.preference?.logout_status = true
            clearStart(LoginActivity::class.java)
            dialog.cancel()
        })

        alertDialog.setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, _ ->
            dialog.cancel();
        })

        val alert = alertDialog.create()
        alert.setCancelable(false)
        alert.show()
    }


    /**
     * Detaching after super.onDestroy separates the presenter from this destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

}
