/*
 * Shows a voice-effect panel with a switch image, two RangeSeekBar sliders and fifteen effect
 * buttons, sized in proportion to the screen and disabled until the switch is turned on. Every
 * slider move and button click goes to the one VoiceChangeListener registered through
 * setOnChangeListener, which must be set before the user touches anything because each handler
 * calls it directly. Four buttons have their own listener methods. The eleven from star to alien
 * each take entry 0 to 10 of a JSON array parsed from the superherovoice.json asset and pass it on
 * as a GARVOLOR_AudioProfile with its index.
 */
package garvolor.bmd.videosoundeditor.Fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import garvolor.bmd.videosoundeditor.R;
import garvolor.bmd.videosoundeditor.Utils.GARVOLOR_AudioProfile;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click and range listener, so one onClick and one onRangeChanged route
 * every control by view id.
 */
public class GARVOLOR_VoiceChangeFragment extends Fragment implements OnRangeChangedListener, View.OnClickListener {

    /**
     * Public, so code holding the fragment can read or set the sliders; both start at progress 0
     * and disabled.
     */
    public RangeSeekBar voiceTempoPitch;
    public RangeSeekBar voiceTempoRate;
    private ImageView voiceChangeSwitch;
    private VoiceChangeListener voiceChangeListener;
    /**
     * Current on/off state of the voice switch; it is false at creation, so init disables every
     * slider and effect button, and each switch click inverts it.
     */
    boolean voiceSwitchIsChecked = false;
    /**
     * Cached by setSize from the display metrics and used as the base for every width-scaled size.
     */
    int screenWidth;
    private ImageView maleButton, femaleButton, chipmunkButton, minionButton, starButton, smugButton, batmanButton;
    private ImageView hulkButton, ironButton, captainButton, wolvButton, venomButton, grootButton, duckButton, alienButton;
    private ImageView nothing;
    /**
     * Parsed contents of superherovoice.json; onClick reads entries 0 to 10 from it by button.
     */
    JSONArray jsonArray;
    /**
     * jsonObj and audioProfile hold the most recently clicked JSON entry and the profile built
     * from it.
     */
    JSONObject jsonObj;
    GARVOLOR_AudioProfile audioProfile;
    RelativeLayout card2;

    int screenHeight;

    public GARVOLOR_VoiceChangeFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.garvolor_fragment_voice_change, container, false);

        // The views are looked up before init and setSize run, because both methods dereference
        // them.
        voiceTempoPitch = mainView.findViewById(R.id.voiceTempoPitch);
        voiceChangeSwitch = mainView.findViewById(R.id.voiceChangeSwitch);
        voiceTempoRate = mainView.findViewById(R.id.voiceTempoRate);
        maleButton = mainView.findViewById(R.id.male);
        femaleButton = mainView.findViewById(R.id.female);
        minionButton = mainView.findViewById(R.id.minion);
        chipmunkButton = mainView.findViewById(R.id.chipmunk);
        starButton = mainView.findViewById(R.id.star);
        smugButton = mainView.findViewById(R.id.smug);
        batmanButton = mainView.findViewById(R.id.batman);
        hulkButton = mainView.findViewById(R.id.hulk);
        ironButton = mainView.findViewById(R.id.iron);
        captainButton = mainView.findViewById(R.id.captain);
        wolvButton = mainView.findViewById(R.id.wolv);
        venomButton = mainView.findViewById(R.id.venom);
        grootButton = mainView.findViewById(R.id.groot);
        duckButton = mainView.findViewById(R.id.duck);
        alienButton = mainView.findViewById(R.id.alien);
        nothing=mainView.findViewById(R.id.nothing);
        card2=mainView.findViewById(R.id.card2);
        // init runs here because it reads assets through getActivity(), which is available once
        // the fragment is attached and its view is being created.
        init();
        setSize();
        return mainView;

    }

    /**
     * Sizes views as fractions of a 1080 by 1920 reference: sizes scale by screenWidth/1080 and
     * top margins by screenHeight/1920. Multiplying before the integer division keeps precision;
     * on a 720-px-wide screen card2 becomes 720*1007/1080 = 671 by 720*400/1080 = 266 px.
     */
    public void setSize(){
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth*1007/1080, screenWidth*400/1080);
        // The card's height is scaled from the width, at 400/1007 of it, so the card keeps its
        // shape on any aspect ratio.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        card2.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(screenWidth*123/1080, screenWidth*59/1080);
        params1.setMargins(screenWidth*60/1080, screenHeight*50/1920,0, 0);
        voiceChangeSwitch.setLayoutParams(params1);
        // The rate slider gets a top margin from the screen height, and the pitch slider is
        // anchored below it through the BELOW rule, so the pitch slider follows the rate slider
        // wherever it lands.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenWidth*970/1080, screenWidth*98/1080);
        params2.setMargins(screenWidth*30/1080, screenHeight*170/1920,0, 0);
        voiceTempoRate.setLayoutParams(params2);
        RelativeLayout.LayoutParams  params3 = new RelativeLayout.LayoutParams(screenWidth*970/1080, screenWidth*98/1080);
        params3.addRule(RelativeLayout.BELOW, R.id.voiceTempoRate);
        params3.setMargins(screenWidth*30/1080,0, 0, 0);
        voiceTempoPitch.setLayoutParams(params3);
        // One params object is shared by the effect buttons and gives each the same 236 by 128
        // width-scaled size, for example 157 by 85 px at 720 px wide.
        LinearLayout.LayoutParams  params4 = new LinearLayout.LayoutParams(screenWidth*236/1080, screenWidth*128/1080);
        femaleButton.setLayoutParams(params4);
        maleButton.setLayoutParams(params4);
        minionButton.setLayoutParams(params4);
        minionButton.setLayoutParams(params4);
        chipmunkButton.setLayoutParams(params4);
        starButton.setLayoutParams(params4);
        smugButton.setLayoutParams(params4);
        batmanButton.setLayoutParams(params4);
        hulkButton.setLayoutParams(params4);
        ironButton.setLayoutParams(params4);
        captainButton.setLayoutParams(params4);
        wolvButton.setLayoutParams(params4);
        venomButton.setLayoutParams(params4);
        grootButton.setLayoutParams(params4);
        grootButton.setLayoutParams(params4);
        duckButton.setLayoutParams(params4);
        alienButton.setLayoutParams(params4);
        nothing.setLayoutParams(params4);
    }


    /**
     * Registers this fragment on the switch, both sliders and the fifteen effect buttons. It then
     * resets the sliders to 0, applies the current switch state to every control's enabled flag,
     * and parses the asset JSON into jsonArray.
     */
    private void init() {
        voiceChangeSwitch.setOnClickListener(this);
        voiceTempoPitch.setOnRangeChangedListener(this);
        voiceTempoRate.setOnRangeChangedListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        minionButton.setOnClickListener(this);
        chipmunkButton.setOnClickListener(this);
        starButton.setOnClickListener(this);
        smugButton.setOnClickListener(this);
        batmanButton.setOnClickListener(this);
        hulkButton.setOnClickListener(this);
        ironButton.setOnClickListener(this);
        captainButton.setOnClickListener(this);
        wolvButton.setOnClickListener(this);
        venomButton.setOnClickListener(this);
        grootButton.setOnClickListener(this);
        duckButton.setOnClickListener(this);
        alienButton.setOnClickListener(this);

        voiceTempoPitch.setProgress(0);
        voiceTempoRate.setProgress(0);
        // The enabled state copies voiceSwitchIsChecked, which is false on first creation, so no
        // slider or effect button reacts until the switch is clicked.
        voiceTempoRate.setEnabled(voiceSwitchIsChecked);
        voiceTempoPitch.setEnabled(voiceSwitchIsChecked);
        femaleButton.setEnabled(voiceSwitchIsChecked);
        maleButton.setEnabled(voiceSwitchIsChecked);
        minionButton.setEnabled(voiceSwitchIsChecked);
        chipmunkButton.setEnabled(voiceSwitchIsChecked);
        starButton.setEnabled(voiceSwitchIsChecked);
        smugButton.setEnabled(voiceSwitchIsChecked);
        batmanButton.setEnabled(voiceSwitchIsChecked);
        hulkButton.setEnabled(voiceSwitchIsChecked);
        ironButton.setEnabled(voiceSwitchIsChecked);
        captainButton.setEnabled(voiceSwitchIsChecked);
        wolvButton.setEnabled(voiceSwitchIsChecked);
        venomButton.setEnabled(voiceSwitchIsChecked);
        grootButton.setEnabled(voiceSwitchIsChecked);
        duckButton.setEnabled(voiceSwitchIsChecked);
        alienButton.setEnabled(voiceSwitchIsChecked);
        String json = null;

        json = loadJSONFromAsset();

        // A parse failure is only printed, and jsonArray keeps its earlier value, which is null on
        // first creation.
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset in one read into a buffer sized by available() and decodes it as
     * UTF-8; any IOException is printed and the method returns null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("superherovoice.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void setOnChangeListener(VoiceChangeListener voiceChangeListener) {
        this.voiceChangeListener = voiceChangeListener;
    }

    /**
     * Routes by slider id and forwards only leftValue, the value of the first thumb; rightValue
     * and isFromUser are not used.
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

        switch (view.getId()) {
            case R.id.voiceTempoRate:
                voiceChangeListener.onTempoRateChange(leftValue);
                break;
            case R.id.voiceTempoPitch:
                voiceChangeListener.onTempoPitchChange(leftValue);
                break;
        }
    }

    /**
     * Touch start and stop need no handling; only value changes are forwarded.
     */
    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }


    /**
     * Dispatches by view id. Buttons from star to alien map to fixed array positions (star 0, smug
     * 1, batman 2, up to alien 10), wrap that JSON entry in a GARVOLOR_AudioProfile built from its
     * text, and pass the profile on with the same index.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.female:
                voiceChangeListener.onFemaleButtonClick();
                break;
            case R.id.male:
                voiceChangeListener.onMaleButtonClick();
                break;
            case R.id.minion:
                voiceChangeListener.onMinionButtonClick();
                break;
            case R.id.chipmunk:
                voiceChangeListener.onChipMunkButtonClick();
                break;
            case R.id.star:
                try {
                    // getJSONObject throws JSONException when the index is past the end of the
                    // array or the entry is not an object; the click is then dropped, apart from a
                    // printed trace.
                    jsonObj = jsonArray.getJSONObject(0);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.smug:
                try {
                    jsonObj = jsonArray.getJSONObject(1);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.batman:
                try {
                    jsonObj = jsonArray.getJSONObject(2);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.hulk:
                try {
                    jsonObj = jsonArray.getJSONObject(3);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iron:
                try {
                    jsonObj = jsonArray.getJSONObject(4);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.captain:
                try {
                    jsonObj = jsonArray.getJSONObject(5);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,5);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.wolv:
                try {
                    jsonObj = jsonArray.getJSONObject(6);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,6);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.venom:
                try {
                    jsonObj = jsonArray.getJSONObject(7);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,7);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.groot:
                try {
                    jsonObj = jsonArray.getJSONObject(8);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,8);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.duck:
                try {
                    jsonObj = jsonArray.getJSONObject(9);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,9);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.alien:
                try {
                    jsonObj = jsonArray.getJSONObject(10);
                    audioProfile = new GARVOLOR_AudioProfile(jsonObj.toString());
                    voiceChangeListener.onVoiceItemClick(audioProfile,10);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Inverts the flag, shows the matching on or off image, and applies the new state to
            // both sliders and the fifteen effect buttons. The listener is notified only after
            // that, so the controls already match the new state when it reacts.
            case R.id.voiceChangeSwitch:
                if (voiceSwitchIsChecked) {
                    voiceSwitchIsChecked = false;
                    voiceChangeSwitch.setImageResource(R.drawable.switch_off);
                }else{
                    voiceChangeSwitch.setImageResource(R.drawable.switch_on);
                    voiceSwitchIsChecked = true;
                }
                voiceTempoRate.setEnabled(voiceSwitchIsChecked);
                voiceTempoPitch.setEnabled(voiceSwitchIsChecked);
                femaleButton.setEnabled(voiceSwitchIsChecked);
                maleButton.setEnabled(voiceSwitchIsChecked);
                minionButton.setEnabled(voiceSwitchIsChecked);
                chipmunkButton.setEnabled(voiceSwitchIsChecked);
                starButton.setEnabled(voiceSwitchIsChecked);
                smugButton.setEnabled(voiceSwitchIsChecked);
                batmanButton.setEnabled(voiceSwitchIsChecked);
                hulkButton.setEnabled(voiceSwitchIsChecked);
                ironButton.setEnabled(voiceSwitchIsChecked);
                captainButton.setEnabled(voiceSwitchIsChecked);
                wolvButton.setEnabled(voiceSwitchIsChecked);
                venomButton.setEnabled(voiceSwitchIsChecked);
                grootButton.setEnabled(voiceSwitchIsChecked);
                duckButton.setEnabled(voiceSwitchIsChecked);
                alienButton.setEnabled(voiceSwitchIsChecked);
                voiceChangeListener.onVoiceSwitchChange(voiceSwitchIsChecked);
                break;
        }
    }


    /**
     * Callbacks for the host: the slider methods receive the first thumb's value, and
     * onVoiceItemClick receives the profile together with its index in the JSON array.
     */
    public interface VoiceChangeListener {
        void onTempoRateChange(float the_progress);

        void onTempoPitchChange(float the_progress);

        void onVoiceSwitchChange(boolean state);

        void onFemaleButtonClick();

        void onMaleButtonClick();

        void onMinionButtonClick();

        void onChipMunkButtonClick();

        void onVoiceItemClick(GARVOLOR_AudioProfile audioProfile,int position);

    }


}
