/*
 * Holds one named audio effect preset for the BASS library: a set of optional effect parameter
 * structures plus tempo pitch and rate. The JSON constructor parses a string into these fields
 * through setupJson. For each effect key present, setupJson calls one private setter, which builds
 * a fresh BASS or BASS_FX structure and copies numbers from the nested object, converting doubles
 * to floats. Callers then read the structures through getters, where null means the preset has no
 * such effect, and may change the tempo values afterwards with the two setters.
 */
package garvolor.bmd.videosoundeditor.Utils;

import android.util.Log;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class GARVOLOR_AudioProfile implements Serializable {

    public String id;
    private String title;
    private BASS.BASS_DX8_CHORUS dx8Chorus;
    private BASS_FX.BASS_BFX_AUTOWAH autowah;
    private BASS_FX.BASS_BFX_CHORUS chorus;
    private BASS.BASS_DX8_DISTORTION dx8Distortion;
    private BASS.BASS_DX8_FLANGER dx8Flanger;
    private BASS.BASS_DX8_PARAMEQ dx8Parameq;
    private BASS.BASS_DX8_REVERB dx8Reverb;
    private BASS_FX.BASS_BFX_ECHO2 echo2;
    private BASS_FX.BASS_BFX_FREEVERB freeverb;
    /**
     * Stays 0 when the JSON has no tempo key or parsing stops before reaching it; the setters
     * below can override either value.
     */
    private float tempoPitch = 0.0f;
    private float tempoRate = 0.0f;
    /**
     * Kept after parsing; the default constructor leaves it null.
     */
    private String jsonString;

    /**
     * Produces an empty profile: id and title null, every effect null, tempo values 0.
     */
    public GARVOLOR_AudioProfile() {
    }

    public GARVOLOR_AudioProfile(String jsonString) {
        this.jsonString = jsonString;
        // Text that is not a JSON object, or a missing id or title, throws here; the error is only
        // logged, so the object is still created with whatever fields were set before the failure
        // and null for the rest.
        try {
            setupJson();
        } catch (JSONException e) {
            Log.e("JSON", "GARVOLOR_AudioProfile: ", e);
        }
    }

    private void setupJson() throws JSONException {

        JSONObject jsonObject = new JSONObject(jsonString);

        // id and title are required: getString throws JSONException when either key is absent,
        // which ends parsing before any effect is read.
        id = jsonObject.getString("id");
        title = jsonObject.getString("title");

        // Effects are optional, but inside this block the first failure stops the rest. For
        // example, a dx8chorus object lacking fDepth leaves dx8Chorus assigned but half filled and
        // skips autowah through tempoRate, because the exception jumps straight to the catch.
        // Effects set before the failure are kept.
        try {


            // Top-level keys are matched case-sensitively, so this key is all lower case while the
            // later dx8 keys use a capital letter, as in dx8Distortion.
            if (jsonObject.has("dx8chorus")) {
                setdx8chorus(jsonObject.getJSONObject("dx8chorus"));
            }
            if (jsonObject.has("autowah")) {
                setautowah(jsonObject.getJSONObject("autowah"));
            }
            if (jsonObject.has("chorus")) {
                setchorus(jsonObject.getJSONObject("chorus"));
            }

            if (jsonObject.has("dx8Distortion")) {
                setdx8Distortion(jsonObject.getJSONObject("dx8Distortion"));
            }
            if (jsonObject.has("dx8Flanger")) {
                setdx8Flanger(jsonObject.getJSONObject("dx8Flanger"));
            }
            if (jsonObject.has("dx8Parameq")) {
                setdx8Parameq(jsonObject.getJSONObject("dx8Parameq"));
            }
            if (jsonObject.has("dx8Reverb")) {
                setdx8Reverb(jsonObject.getJSONObject("dx8Reverb"));
            }
            if (jsonObject.has("echo2")) {
                setecho2(jsonObject.getJSONObject("echo2"));
            }
            if (jsonObject.has("freeverb")) {
                setfreeverb(jsonObject.getJSONObject("freeverb"));
            }

            // Read last, so any effect failure above leaves both tempo values at 0.
            if (jsonObject.has("tempoPitch")) {
                // BigDecimal.valueOf works from the double's decimal form and floatValue rounds to
                // the nearest float, so 1.5 becomes 1.5f.
                tempoPitch = BigDecimal.valueOf(jsonObject.getDouble("tempoPitch")).floatValue();
            }

            if (jsonObject.has("tempoRate")) {
                tempoRate = BigDecimal.valueOf(jsonObject.getDouble("tempoRate")).floatValue();
            }

        } catch (Exception e) {
            Log.e("JSONPARSEERROR", "setupJson: ", e);
        }
    }

    /**
     * Every key read here must exist, including the integer values lMode and lChannel; a missing
     * one throws and ends parsing in setupJson.
     */
    private void setfreeverb(JSONObject freeverb) throws JSONException {
        this.freeverb = new BASS_FX.BASS_BFX_FREEVERB();

        this.freeverb.fDryMix = BigDecimal.valueOf(freeverb.getDouble("fDryMix")).floatValue();
        this.freeverb.fWetMix = BigDecimal.valueOf(freeverb.getDouble("fWetMix")).floatValue();
        this.freeverb.fRoomSize = BigDecimal.valueOf(freeverb.getDouble("fRoomSize")).floatValue();
        this.freeverb.fDamp = BigDecimal.valueOf(freeverb.getDouble("fDamp")).floatValue();
        this.freeverb.fWidth = BigDecimal.valueOf(freeverb.getDouble("fWidth")).floatValue();
        this.freeverb.lMode = freeverb.getInt("lMode");
        this.freeverb.lChannel = freeverb.getInt("lChannel");
    }

    /**
     * Needs all four keys; no channel value is assigned here.
     */
    private void setecho2(JSONObject echo2) throws JSONException {
        this.echo2 = new BASS_FX.BASS_BFX_ECHO2();

        this.echo2.fDryMix = BigDecimal.valueOf(echo2.getDouble("fDryMix")).floatValue();
        this.echo2.fWetMix = BigDecimal.valueOf(echo2.getDouble("fWetMix")).floatValue();
        this.echo2.fFeedback = BigDecimal.valueOf(echo2.getDouble("fFeedback")).floatValue();
        this.echo2.fDelay = BigDecimal.valueOf(echo2.getDouble("fDelay")).floatValue();

    }

    /**
     * All four keys must be present, or parsing stops in setupJson.
     */
    private void setdx8Reverb(JSONObject dx8Reverb) throws JSONException {
        this.dx8Reverb = new BASS.BASS_DX8_REVERB();

        this.dx8Reverb.fInGain = BigDecimal.valueOf(dx8Reverb.getDouble("fInGain")).floatValue();
        this.dx8Reverb.fReverbMix = BigDecimal.valueOf(dx8Reverb.getDouble("fReverbMix")).floatValue();
        this.dx8Reverb.fReverbTime = BigDecimal.valueOf(dx8Reverb.getDouble("fReverbTime")).floatValue();
        this.dx8Reverb.fHighFreqRTRatio = BigDecimal.valueOf(dx8Reverb.getDouble("fHighFreqRTRatio")).floatValue();
    }

    private void setdx8Parameq(JSONObject dx8Parameq) throws JSONException {
        this.dx8Parameq = new BASS.BASS_DX8_PARAMEQ();
        this.dx8Parameq.fCenter = BigDecimal.valueOf(dx8Parameq.getDouble("fCenter")).floatValue();
        this.dx8Parameq.fBandwidth = BigDecimal.valueOf(dx8Parameq.getDouble("fBandwidth")).floatValue();
        this.dx8Parameq.fGain = BigDecimal.valueOf(dx8Parameq.getDouble("fGain")).floatValue();

    }

    /**
     * Two JSON keys differ from the field names: fWetDryMix comes from fWetfDryMix and fFrequency
     * from ffFrequency, so preset data must use those spellings.
     */
    private void setdx8Flanger(JSONObject dx8Flanger) throws JSONException {


        this.dx8Flanger = new BASS.BASS_DX8_FLANGER();
        this.dx8Flanger.fWetDryMix = BigDecimal.valueOf(dx8Flanger.getDouble("fWetfDryMix")).floatValue();
        this.dx8Flanger.fDepth = BigDecimal.valueOf(dx8Flanger.getDouble("fDepth")).floatValue();
        this.dx8Flanger.fFeedback = BigDecimal.valueOf(dx8Flanger.getDouble("fFeedback")).floatValue();
        this.dx8Flanger.fFrequency = BigDecimal.valueOf(dx8Flanger.getDouble("ffFrequency")).floatValue();
        this.dx8Flanger.fDelay = BigDecimal.valueOf(dx8Flanger.getDouble("fDelay")).floatValue();
        this.dx8Flanger.lWaveform = dx8Flanger.getInt("lWaveform");
        this.dx8Flanger.lPhase = dx8Flanger.getInt("lPhase");


    }

    /**
     * The post-EQ values come from keys fPostEQfCenterfFrequency and fPostEQfBandwidth, not from
     * keys named like the fields.
     */
    private void setdx8Distortion(JSONObject dx8Distortion) throws JSONException {
        this.dx8Distortion = new BASS.BASS_DX8_DISTORTION();

        this.dx8Distortion.fGain = BigDecimal.valueOf(dx8Distortion.getDouble("fGain")).floatValue();
        this.dx8Distortion.fEdge = BigDecimal.valueOf(dx8Distortion.getDouble("fEdge")).floatValue();
        this.dx8Distortion.fPostEQCenterFrequency = BigDecimal.valueOf(dx8Distortion.getDouble("fPostEQfCenterfFrequency")).floatValue();
        this.dx8Distortion.fPostEQBandwidth = BigDecimal.valueOf(dx8Distortion.getDouble("fPostEQfBandwidth")).floatValue();
        this.dx8Distortion.fPreLowpassCutoff = BigDecimal.valueOf(dx8Distortion.getDouble("fPreLowpassCutoff")).floatValue();
    }

    private void setchorus(JSONObject chorus) throws JSONException {
        this.chorus = new BASS_FX.BASS_BFX_CHORUS();
        this.chorus.fDryMix = BigDecimal.valueOf(chorus.getDouble("fDryMix")).floatValue();
        this.chorus.fWetMix = BigDecimal.valueOf(chorus.getDouble("fWetMix")).floatValue();
        this.chorus.fFeedback = BigDecimal.valueOf(chorus.getDouble("fFeedback")).floatValue();
        this.chorus.fMinSweep = BigDecimal.valueOf(chorus.getDouble("fMinSweep")).floatValue();
        this.chorus.fMaxSweep = BigDecimal.valueOf(chorus.getDouble("fMaxSweep")).floatValue();
        this.chorus.fRate = BigDecimal.valueOf(chorus.getDouble("fRate")).floatValue();
    }

    /**
     * lChannel is set to 0 here rather than read from the JSON, unlike the freeverb lChannel.
     */
    private void setautowah(JSONObject autowah) throws JSONException {
        this.autowah = new BASS_FX.BASS_BFX_AUTOWAH();

        this.autowah.fDryMix = BigDecimal.valueOf(autowah.getDouble("fDryMix")).floatValue();
        this.autowah.fFeedback = BigDecimal.valueOf(autowah.getDouble("fFeedback")).floatValue();
        this.autowah.fFreq = BigDecimal.valueOf(autowah.getDouble("fFreq")).floatValue();
        this.autowah.fRange = BigDecimal.valueOf(autowah.getDouble("fRange")).floatValue();
        this.autowah.fRate = BigDecimal.valueOf(autowah.getDouble("fRate")).floatValue();
        this.autowah.fWetMix = BigDecimal.valueOf(autowah.getDouble("fWetMix")).floatValue();
        this.autowah.lChannel = 0;
    }

    /**
     * Uses the same key spellings as the flanger: fWetfDryMix and ffFrequency.
     */
    private void setdx8chorus(JSONObject dx8chorus) throws JSONException {
        this.dx8Chorus = new BASS.BASS_DX8_CHORUS();

        this.dx8Chorus.fDelay = BigDecimal.valueOf(dx8chorus.getDouble("fDelay")).floatValue();
        this.dx8Chorus.fDepth = BigDecimal.valueOf(dx8chorus.getDouble("fDepth")).floatValue();
        this.dx8Chorus.fFeedback = BigDecimal.valueOf(dx8chorus.getDouble("fFeedback")).floatValue();
        this.dx8Chorus.fFrequency = BigDecimal.valueOf(dx8chorus.getDouble("ffFrequency")).floatValue();
        this.dx8Chorus.fWetDryMix = BigDecimal.valueOf(dx8chorus.getDouble("fWetfDryMix")).floatValue();
        this.dx8Chorus.lWaveform = dx8chorus.getInt("lWaveform");
        this.dx8Chorus.lPhase = dx8chorus.getInt("lPhase");
    }


    /**
     * Each effect getter returns null when the preset had no such key or parsing stopped before
     * it.
     */
    public BASS_FX.BASS_BFX_AUTOWAH getAutowah() {
        return autowah;
    }

    public BASS_FX.BASS_BFX_CHORUS getChorus() {
        return chorus;
    }

    public BASS.BASS_DX8_CHORUS getDx8Chorus() {
        return dx8Chorus;
    }

    public BASS.BASS_DX8_DISTORTION getDx8Distortion() {
        return dx8Distortion;
    }

    public BASS.BASS_DX8_FLANGER getDx8Flanger() {
        return dx8Flanger;
    }

    public BASS.BASS_DX8_PARAMEQ getDx8Parameq() {
        return dx8Parameq;
    }

    public BASS.BASS_DX8_REVERB getDx8Reverb() {
        return dx8Reverb;
    }

    public BASS_FX.BASS_BFX_ECHO2 getEcho2() {
        return echo2;
    }

    public BASS_FX.BASS_BFX_FREEVERB getFreeverb() {
        return freeverb;
    }


    public String getId() {
        return id;
    }

    public float getTempoPitch() {
        return tempoPitch;
    }

    public float getTempoRate() {
        return tempoRate;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setTempoPitch(float tempoPitch) {
        this.tempoPitch = tempoPitch;
    }

    public void setTempoRate(float tempoRate) {
        this.tempoRate = tempoRate;
    }

    public String getTitle() {
        return title;
    }


}
