/*
 * Collects a four-digit OTP through an on-screen keypad and four display boxes, then sends it with
 * the stored phone number to SignupPresenter for validation. The otp string is the shared state:
 * keypad taps append to it and fill the next empty box, the clear key trims it, and clearOTP
 * empties both. A TextWatcher on each box restyles it and passes focusability to the next box as
 * digits arrive or leave. The presenter answers through SignupView callbacks: otpValid requests
 * the gym for gym_id, showgymid then creates a lead, and leadCreated finishes the step through
 * listener3. Sending or resending a code shows progressBar2 until showOTP or OtpFailed hides it,
 * while progressBar3 covers the validation chain.
 */
package com.evvaza.zenbly.fragments

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.github.ybq.android.spinkit.style.FadingCircle
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseFragment
import com.evvaza.zenbly.interfaces.SignupListner
import com.evvaza.zenbly.models.GymResponse
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.SignupPresenter
import com.evvaza.zenbly.utils.toIntOrZero

/**
 * Implements SignupPresenter.SignupView so the presenter can report results here. Only the OTP,
 * gym and lead callbacks do work; the others are left empty.
 */
class Signup3Fragment : BaseFragment(), SignupPresenter.SignupView {

    /**
     * The continue button. It is made unclickable while a validation runs and clickable again by
     * leadCreated and the failure callbacks, so a second tap cannot start a parallel request.
     */
    var continuelayout: ConstraintLayout? = null
    /**
     * Created in initActions. Any click or callback that reaches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SignupPresenter
    /**
     * Receives onStep3nextCallback once a lead has been created. If it is left null, the step
     * finishes without notifying anyone.
     */
    var listener3: SignupListner? = null
    var progressBar1: ProgressBar? = null
    var progressBar2: ProgressBar? = null
    var progressBar3: ProgressBar? = null
    /**
     * Digits entered so far, from empty up to four characters. Its length decides which box the
     * next keypad digit fills and which box the clear key empties, so it must stay in step with
     * ed1 to ed4.
     */
    var otp: String? = ""
    /**
     * Set by setGymid. otpValid only requests the gym when this is non-null.
     */
    var gym_id: String? = null
    /**
     * Reset to 0 when a resend starts and set to 1 once showOTP reports that the code was sent.
     */
    var number: Int = 0

    /**
     * Returns the same layout that onCreateView inflates itself.
     */
    override fun getLayout(): Int
        = R.layout.signup3


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The two progress bars and the continue button are cached in fields. Every other view is
        // looked up through requireView when needed, which throws if the view does not exist yet.
        val v = inflater.inflate(R.layout.signup3, container, false)
        progressBar2 = v.findViewById<View>(R.id.p2) as ProgressBar
        progressBar3 = v.findViewById<View>(R.id.p3) as ProgressBar
        continuelayout = v.findViewById<View>(R.id.bt_continue) as ConstraintLayout
        return v
    }

    override fun initActions() {

        // The fragment attaches itself as the view so that the presenter's results arrive in the
        // callbacks below.
        presenter = SignupPresenter(baseActivity)
        presenter.attachView(this)

        // Each progress bar gets its own FadingCircle instance as its indeterminate spinner.
        val sendCircle = FadingCircle()
        sendCircle.run {
            progressBar2?.setIndeterminateDrawable(this)
        }
        val circle = FadingCircle()
        circle.run {
            progressBar3?.setIndeterminateDrawable(circle)
            // The soft keyboard is suppressed on all four boxes, so digits can only come from the
            // keypad handled by setNumber.
            requireView().findViewById<EditText>(R.id.ed1)?.setShowSoftInputOnFocus(false);
            requireView().findViewById<EditText>(R.id.ed2)?.setShowSoftInputOnFocus(false);
            requireView().findViewById<EditText>(R.id.ed3)?.setShowSoftInputOnFocus(false);
            requireView().findViewById<EditText>(R.id.ed4)?.setShowSoftInputOnFocus(false);
            // When ed1 gets a digit, it switches to the otpbackground drawable with white text,
            // stops being focusable and lets ed2 become focusable. When it is emptied, it goes
            // back to whitebackground with black text and takes focusability back from ed2. ed2
            // and ed3 follow the same pattern with their next box.
            requireView().findViewById<EditText>(R.id.ed1)?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // activity!! throws if this watcher fires while the fragment is detached from its
                // activity.
                override fun afterTextChanged(s: Editable) {
                    if (requireView().findViewById<EditText>(R.id.ed1).text.toString().length != 0) {
                        requireView().findViewById<EditText>(R.id.ed1)
                            ?.setBackground(
                                ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.otpbackground
                                )
                            )
                        requireView().findViewById<EditText>(R.id.ed1)?.setFocusable(false)
                        requireView().findViewById<EditText>(R.id.ed2)?.setFocusable(true)

                        // On API 23 and later the colour is read through ContextCompat.getColor.
                        // Older releases use Resources.getColor without a theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requireView().findViewById<EditText>(R.id.ed1)
                                ?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                        } else {
                            requireView().findViewById<EditText>(R.id.ed1)
                                ?.setTextColor(activity!!.resources.getColor(R.color.white))
                        }
                    } else {
                        requireView().findViewById<EditText>(R.id.ed1)
                            ?.setBackground(
                                ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.whitebackground
                                )
                            )
                        requireView().findViewById<EditText>(R.id.ed1)?.setFocusable(true)
                        requireView().findViewById<EditText>(R.id.ed2)?.setFocusable(false)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requireView().findViewById<EditText>(R.id.ed1)
                                ?.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                        } else {
                            requireView().findViewById<EditText>(R.id.ed1)
                                ?.setTextColor(activity!!.resources.getColor(R.color.black))
                        }
                    }
                }
            })
            // Same styling and focus handoff as ed1, passing focusability between ed2 and ed3.
            requireView().findViewById<EditText>(R.id.ed2)?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {

                    if (requireView().findViewById<EditText>(R.id.ed2)?.text.toString()
                            .length != 0
                    ) {
                        requireView().findViewById<EditText>(R.id.ed2)
                            ?.setBackground(
                                ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.otpbackground
                                )
                            )
                        requireView().findViewById<EditText>(R.id.ed2)?.setFocusable(false)
                        requireView().findViewById<EditText>(R.id.ed3)?.setFocusable(true)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requireView().findViewById<EditText>(R.id.ed2)
                                ?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                        } else {
                            requireView().findViewById<EditText>(R.id.ed2)
                                ?.setTextColor(activity!!.resources.getColor(R.color.white))
                        }
                    } else {
                        requireView().findViewById<EditText>(R.id.ed2)
                            ?.setBackground(
                                ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.whitebackground
                                )
                            )
                        requireView().findViewById<EditText>(R.id.ed2)?.setFocusable(true)
                        requireView().findViewById<EditText>(R.id.ed3)?.setFocusable(false)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requireView().findViewById<EditText>(R.id.ed2)
                                ?.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                        } else {
                            requireView().findViewById<EditText>(R.id.ed2)
                                ?.setTextColor(activity!!.resources.getColor(R.color.black))
                        }

                    }
                }
            })
            // Same styling and focus handoff, passing focusability between ed3 and ed4.
            requireView().findViewById<EditText>(R.id.ed3)?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {

                    if (requireView().findViewById<EditText>(R.id.ed3).text.toString().length != 0) {
                        requireView().findViewById<EditText>(R.id.ed3)
                            ?.setBackground(
                                ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.otpbackground
                                )
                            )
                        requireView().findViewById<EditText>(R.id.ed3)?.setFocusable(false)
                        requireView().findViewById<EditText>(R.id.ed4)?.setFocusable(true)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requireView().findViewById<EditText>(R.id.ed3)
                                ?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                        } else {
                            requireView().findViewById<EditText>(R.id.ed3)
                                ?.setTextColor(activity!!.resources.getColor(R.color.white))
                        }
                    } else {
                        requireView().findViewById<EditText>(R.id.ed3)
                            ?.setBackground(
                                ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.whitebackground
                                )
                            )
                        requireView().findViewById<EditText>(R.id.ed3)?.setFocusable(true)
                        requireView().findViewById<EditText>(R.id.ed4)?.setFocusable(false)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requireView().findViewById<EditText>(R.id.ed3)
                                ?.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                        } else {
                            requireView().findViewById<EditText>(R.id.ed3)
                                ?.setTextColor(activity!!.resources.getColor(R.color.black))
                        }
                    }
                }
            })
            // ed4 is the last box, so this watcher only restyles ed4 and changes its own
            // focusability.
            requireView().findViewById<EditText>(R.id.ed4)?.addTextChangedListener(object :
                TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {

                    if (requireView().findViewById<EditText>(R.id.ed4).text.toString().length != 0) {
                        requireView().findViewById<EditText>(R.id.ed4)
                            ?.setBackground(
                                ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.otpbackground
                                )
                            )
                        requireView().findViewById<EditText>(R.id.ed4)?.setFocusable(false)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requireView().findViewById<EditText>(R.id.ed4)
                                ?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                        } else {
                            requireView().findViewById<EditText>(R.id.ed4)
                                ?.setTextColor(activity!!.resources.getColor(R.color.white))
                        }
                    } else {
                        requireView().findViewById<EditText>(R.id.ed4)
                            ?.setBackground(
                                ContextCompat.getDrawable(
                                    activity!!,
                                    R.drawable.whitebackground
                                )
                            )
                        requireView().findViewById<EditText>(R.id.ed4)?.setFocusable(true)

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requireView().findViewById<EditText>(R.id.ed4)
                                ?.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                        } else {
                            requireView().findViewById<EditText>(R.id.ed4)
                                ?.setTextColor(activity!!.resources.getColor(R.color.black))
                        }
                    }
                }
            })
        }
        // A four-digit otp is sent, and an empty one asks for input. Any other length, including a
        // null otp, is reported as invalid; for example, otp "12" shows "Invalid OTP !".
        continuelayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (otp?.length == 4 || otp?.length == 0) {
                    if (otp?.length == 0) {
                        showToast("Enter OTP !")
                    } else {
                        // The button stays disabled and progressBar3 stays visible until
                        // leadCreated or a failure callback restores them.
                        continuelayout?.setClickable(false)
                        progressBar3?.setVisibility(View.VISIBLE)
                        // Calling toString on the nullable chain gives the text "null" instead of
                        // throwing when the preference or number is missing.
                        presenter?.setMobilenumber(App.preference?.phoneno.toString())
                        // The digits are sent as an Int, so a leading zero does not survive:
                        // "0427" becomes 427.
                        presenter?.setOtpvalue(otp?.toInt()!!)
                        presenter?.validateOTP()
                    }
                } else {
                    showToast("Invalid OTP !")
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_sendotp)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                sendOtp("sendotp")
            }
        })
        // Before requesting a fresh code, a resend resets number and clears the boxes and otp, so
        // the new code is typed from the first box.
        requireView().findViewById<LinearLayout>(R.id.cl_resendotp)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                number = 0
                progressBar2?.setVisibility(View.VISIBLE)
                clearOTP()
                sendOtp("resenedotp")
            }
        })
        // Each keypad key passes its digit to setNumber. Taps after the fourth digit match no
        // branch there and are dropped.
        requireView().findViewById<TextView>(R.id.tv_one)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("1")
            }
        })
        requireView().findViewById<TextView>(R.id.tv_two)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("2")
            }
        })
        requireView().findViewById<TextView>(R.id.tv_three)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("3")
            }
        })
        requireView().findViewById<TextView>(R.id.tv_four)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("4")
            }
        })
        requireView().findViewById<TextView>(R.id.tv_five)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("5")
            }
        })
        requireView().findViewById<TextView>(R.id.tv_six)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("6")
            }
        })
        requireView().findViewById<TextView>(R.id.tv_seven)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("7")
            }
        })
        requireView().findViewById<TextView>(R.id.tv_eight)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("8")
            }
        })
        requireView().findViewById<TextView>(R.id.tv_nine)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("9")
            }
        })
        requireView().findViewById<TextView>(R.id.tv_zero)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                setNumber("0")
            }
        })
        // Removes the last entered digit and clears its box
        requireView().findViewById<TextView>(R.id.tv_clear)?.setOnClickListener(object :
            View.OnClickListener {
            // Example: with otp "127", ed3 is emptied and otp becomes "12". On an empty otp
            // nothing happens. Emptying a box fires its TextWatcher, which restores the white
            // style and takes focusability back from the next box.
            override fun onClick(v: View?) {
                if (otp?.length == 0) {

                } else if (otp?.length == 4) {
                    requireView().findViewById<EditText>(R.id.ed4)?.text?.clear()
                    // Drops only the last character, keeping otp in line with the boxes still
                    // filled.
                    otp = otp?.substring(0, otp?.length!!.minus(1))
                } else if (otp?.length == 3) {
                    requireView().findViewById<EditText>(R.id.ed3)?.text?.clear()
                    otp = otp?.substring(0, otp?.length!!.minus(1))
                } else if (otp?.length == 2) {
                    requireView().findViewById<EditText>(R.id.ed2)?.text?.clear()
                    otp = otp?.substring(0, otp?.length!!.minus(1))
                } else if (otp?.length == 1) {
                    requireView().findViewById<EditText>(R.id.ed1)?.text?.clear()
                    otp = ""
                }
            }
        })
    }

    /**
     * This must be called before the OTP is validated, or otpValid has no id to request the gym
     * with.
     */
    fun setGymid(gymid: String) {
        this.gym_id = gymid
    }

    // Puts the tapped digit into the next empty OTP box and appends it to otp
    private fun setNumber(number: String) {

        // otp!! throws if otp has been set to null. Example: otp "12" and a tap on 7 put "7" into
        // ed3 and make otp "127". Setting the text fires that box's TextWatcher, which styles it
        // and moves focusability on.
        if (otp!!.length == 0) {
            // ed1 is made focusable before its text is set. Its TextWatcher then makes it
            // unfocusable again once the digit lands.
            requireView().findViewById<EditText>(R.id.ed1).setFocusable(true)
            requireView().findViewById<EditText>(R.id.ed1).setText(number)
            // otp is taken from the box text instead of the argument, so it mirrors exactly what
            // ed1 now holds.
            otp = requireView().findViewById<EditText>(R.id.ed1).text.toString()
        } else if (otp?.length == 1) {
            requireView().findViewById<EditText>(R.id.ed2).setText(number)
            // Appends the second digit to the one already held.
            otp += requireView().findViewById<EditText>(R.id.ed2).text.toString()
        } else if (otp?.length == 2) {
            requireView().findViewById<EditText>(R.id.ed3).setText(number)
            otp += requireView().findViewById<EditText>(R.id.ed3).text.toString()
        } else if (otp?.length == 3) {
            requireView().findViewById<EditText>(R.id.ed4).setText(number)
            otp += requireView().findViewById<EditText>(R.id.ed4).text.toString()
        }
    }


    /**
     * Shows progressBar2 and locks tv_resendotp until showOTP or OtpFailed unlocks it. The phone
     * number is read with !!, so a missing preference or number throws before getOTP is called.
     */
    private fun sendOtp(type: String) {
        progressBar2?.setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tv_resendotp)?.setClickable(false)
        presenter?.setMobilenumber(App.preference?.phoneno?.toString()!!)
        presenter?.getOTP()
    }

    /**
     * Confirms the send to the user, hides progressBar2 and unlocks tv_resendotp so another code
     * can be requested.
     */
    override fun showOTP() {
        showToast("OTP number successfully sent to your mobile number")
        progressBar2?.setVisibility(View.INVISIBLE)
        number = 1
        requireView().findViewById<TextView>(R.id.tv_resendotp)?.setClickable(true)
    }

    /**
     * Unlocks resending and hides the spinner. Unlike showOTP, it shows no toast and leaves number
     * unchanged.
     */
    override fun OtpFailed() {
        requireView().findViewById<TextView>(R.id.tv_resendotp).setClickable(true)
        progressBar2?.setVisibility(View.INVISIBLE)
    }


    /**
     * Reached after a successful validation. The id is copied to a local val so the null check
     * holds for the call. With gym_id still null, no gym request is sent from here.
     */
    override fun otpValid() {
        val gymId = gym_id
        if (gymId != null) {
            presenter?.getGymid(toIntOrZero(gymId))
        }
    }

    /**
     * The GymResponse is not read. Success only moves the chain on to creating the lead.
     */
    override fun showgymid(data: GymResponse?) {
        AddLead()
    }

    /**
     * Restores the continue button and hides progressBar3. Unlike the OTP and lead failure
     * callbacks, it keeps the entered digits in the boxes and in otp.
     */
    override fun gymidFailed() {
        continuelayout?.setClickable(true)
        progressBar3?.setVisibility(View.INVISIBLE)
    }


    /**
     * Sends the stored name, last name, email and phone from App.preference. Null values are
     * passed through as they are, together with an empty string and false.
     */
    private fun AddLead() {
        presenter.createLead(
            App.preference?.name,
            App.preference?.lastname,
            App.preference?.email,
            App.preference?.phone,
            "",
            false
        )
    }


    /**
     * Resets the button, spinner and entry before calling onStep3nextCallback, so the boxes are
     * empty if the user comes back to this step.
     */
    override fun leadCreated() {
        continuelayout?.setClickable(true)
        progressBar3?.setVisibility(View.INVISIBLE)
        clearOTP()
        listener3?.onStep3nextCallback()
    }

    /**
     * A lead failure restores the button and clears the entry, so the whole code has to be typed
     * again.
     */
    override fun leadCreatedFailed() {
        progressBar3?.setVisibility(View.INVISIBLE)
        continuelayout?.setClickable(true)
        clearOTP()
    }

    /**
     * This SignupView callback carries no work for this step.
     */
    override fun otpValidEmail() {

    }

    /**
     * A rejected OTP restores the button and clears all four boxes along with otp.
     */
    override fun otpvalidfailed() {
        progressBar3?.setVisibility(View.INVISIBLE)
        continuelayout?.setClickable(true)
        clearOTP()
    }


    override fun otpvalidEmailfailed(message: String) {
    }

    override fun validatefailed(
        text: String,
        email: String
    ) {
    }


    /**
     * Clearing a box that held a digit fires its TextWatcher, which restores the white background
     * and black text. otp is reset last so it matches the empty boxes.
     */
    private fun clearOTP() {
        requireView().findViewById<EditText>(R.id.ed1).text.clear()
        requireView().findViewById<EditText>(R.id.ed2).text.clear()
        requireView().findViewById<EditText>(R.id.ed3).text.clear()
        requireView().findViewById<EditText>(R.id.ed4).text.clear()
        otp = ""
    }


    /**
     * Like the other empty overrides, this is required by SignupView and does nothing on this
     * step.
     */
    override fun ValidMobilenumber(number: String) {

    }

    override fun showupcomingsuggestion() {
    }

    override fun latesthealthdata() {

    }

    override fun showpopup() {
    }

    override fun homedata(data: Member) {
    }

    override fun showUserdata() {
    }

    override fun showOtp() {
    }

    override fun setData() {
    }

    /**
     * When the page becomes visible while the fragment is already resumed, onResume is called
     * directly. This lets its reset run each time the page is shown, not only on real lifecycle
     * resumes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            onResume()
        }
    }

    /**
     * Returns early while the page is hidden, so only the page the user sees clears its OTP entry.
     */
    override fun onResume() {
        super.onResume()
        if (!userVisibleHint) {
            return
        }
        clearOTP()
    }
}
