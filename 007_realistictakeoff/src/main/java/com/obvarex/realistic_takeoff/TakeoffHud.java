/*
 * Draws the client takeoff panel for an AirplaneEntity that also implements TakeoffStateAccess,
 * and plays phase and warning sounds. renderHud keeps the last phase, warning and sound tick
 * between frames and resets them when that vehicle goes away or its m_19879_ changes, so cues do
 * not carry over. During a takeoff the panel shows phase, speeds, a speed tape and an instruction.
 * Once the controller is in FLIGHT with a rating, it shows the result instead. The training toggle
 * is an override stored in its own file; once set, it replaces the controller's trainingHud value.
 */
package com.obvarex.realistic_takeoff;

import immersive_aircraft.entity.AirplaneEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public final class TakeoffHud {
    /**
     * Colours are packed as 0xAARRGGBB. Panel fills are partly translucent, and text colours are
     * opaque.
     */
    private static final int GLASS = 0xBD081019, HEADER = 0xC612202E, EDGE = 0x8A5E7283;
    private static final int TEXT = 0xFFF3F8FC, MUTED = 0xFFA5B5C1, AMBER = 0xFFFFD45A;
    private static final int RED = 0xFFFF6572, GREEN = 0xFF70DDA0, ACCENT = 0xFF62DDF5;
    /**
     * Read once when the class loads. It only affects where a middle-left panel is placed.
     */
    private static final boolean LANDING_INSTALLED = ModCompatibility.isModLoaded("immersive-aircraft-realistic-landing-addon");
    private static final Path PREF = Path.of("config", "realistic-takeoff-training.txt");
    /**
     * trainingOverride stays null until the player toggles or a valid saved preference exists.
     * lastSoundTick starts at -1000 so the first critical warning is never held back by the
     * 18-tick gap.
     */
    private static Boolean trainingOverride = loadPreference(); private static TakeoffPhase lastPhase = TakeoffPhase.FLIGHT; private static TakeoffWarning lastWarning = TakeoffWarning.NONE; private static int lastSoundTick=-1000,lastVehicle=-1;
    private TakeoffHud(){}
    public static boolean trainingEnabled(TakeoffController c){ return trainingOverride == null ? c.trainingHud() : trainingOverride; }
    /**
     * This flips the value currently in effect, so the first press inverts the controller's
     * default. If saving fails, the change lasts only for this session.
     */
    public static void toggleTraining(TakeoffController c){ trainingOverride=!trainingEnabled(c); try{Files.createDirectories(PREF.getParent());Files.writeString(PREF,trainingOverride.toString());}catch(IOException e){System.err.println("[Realistic Takeoff] Training preference could not save: "+e.getMessage());} }
    /**
     * Any content other than exactly true or false, or a read error, means no override.
     */
    private static Boolean loadPreference(){try{if(!Files.isRegularFile(PREF))return null;String s=Files.readString(PREF).trim();return s.equals("true")||s.equals("false")?Boolean.parseBoolean(s):null;}catch(IOException e){return null;}}

    /**
     * Nothing is drawn when mc.f_91074_ is null or mc.f_91066_.f_92062_ is set. The accent colour
     * is chosen in order: red for REJECTED, the rating colour for a report, amber for ROTATE,
     * green for LIFTOFF, otherwise ACCENT. Width is capped at 188 and shrinks on narrow screens to
     * leave 8 px. Height is 56, or 104 with training.
     */
    public static void renderHud(GuiGraphics g){Minecraft mc=Minecraft.m_91087_();if(mc.f_91074_==null||mc.f_91066_.f_92062_)return;if(!(mc.f_91074_.m_20202_() instanceof AirplaneEntity plane)||!(plane instanceof TakeoffStateAccess access)){lastVehicle=-1;lastPhase=TakeoffPhase.FLIGHT;lastWarning=TakeoffWarning.NONE;return;}TakeoffController c=access.realisticTakeoff$getController();if(plane.m_19879_()!=lastVehicle){lastVehicle=plane.m_19879_();lastPhase=TakeoffPhase.FLIGHT;lastWarning=TakeoffWarning.NONE;lastSoundTick=-1000;}if(!c.shouldShowHud())return;cues(mc,c);boolean training=trainingEnabled(c),report=c.phase()==TakeoffPhase.FLIGHT&&c.rating()!=TakeoffRating.NONE;int width=Math.min(188,g.m_280182_()-8),height=training?104:56;int[] pos=position(g,width,height);int x=pos[0],y=pos[1],accent=c.phase()==TakeoffPhase.REJECTED?RED:report?c.rating().color:c.phase()==TakeoffPhase.ROTATE?AMBER:c.phase()==TakeoffPhase.LIFTOFF?GREEN:ACCENT;g.m_280509_(x+2,y+2,x+width+2,y+height+2,0x78000000);g.m_280509_(x,y,x+width,y+height,GLASS);g.m_280509_(x,y,x+width,y+14,HEADER);g.m_280509_(x,y,x+width,y+1,EDGE);g.m_280509_(x,y,x+36,y+1,accent);
    // In a report, each quality score is 100 times one minus the penalty's share of its cap. A
    // penalty at a quarter of its cap gives 75 (amber), at half gives 50 (red), and at or above
    // the cap gives 0. Green needs 80 or more.
    if(report){line(g,mc,tr(c.rating().translationKey),x+8,y+4,width-16,accent);line(g,mc,tr("realistic_takeoff.hud.training_score",c.assessment().score()),x+8,y+18,width-16,TEXT);if(training){TakeoffAssessment a=c.assessment();String[]labels={"runway","rotation","line","climb"};int[]values={a.runwayPenalty(),a.rotationPenalty(),a.controlPenalty(),a.climbPenalty()},max={TakeoffAssessment.RUNWAY_CAP,TakeoffAssessment.ROTATION_CAP,TakeoffAssessment.CONTROL_CAP,TakeoffAssessment.CLIMB_CAP};for(int i=0;i<4;i++){int q=Math.round(100f*(1f-Math.min(1f,(float)values[i]/max[i])));line(g,mc,tr("realistic_takeoff.hud.quality",tr("realistic_takeoff.hud.result_"+labels[i]),q),x+8,y+31+11*i,width-16,q>=80?GREEN:q>=55?AMBER:RED);}tip(g,mc,tr(a.tipTranslationKey()),x+8,y+78,width-16);}else tip(g,mc,tr(c.assessment().tipTranslationKey()),x+8,y+32,width-16);return;}
    // A warning's instruction replaces the phase instruction. It is coloured red for CRITICAL
    // severity, amber for other warnings, and muted when there is no warning. Training adds four
    // rows of raw figures below.
    line(g,mc,tr(c.phase().translationKey),x+8,y+4,width-16,accent);line(g,mc,tr("realistic_takeoff.hud.compact_speed",speed(c.forwardSpeed()),speed(c.rotationSpeed())),x+8,y+18,width-16,TEXT);tape(g,c,x+8,y+30,width-16);String instruction=c.warning()!=TakeoffWarning.NONE?tr("realistic_takeoff.instruction."+c.warning().name().toLowerCase(Locale.ROOT)):tr("realistic_takeoff.instruction."+c.phase().name().toLowerCase(Locale.ROOT));line(g,mc,instruction,x+8,y+40,width-16,c.warning().severity==TakeoffWarningSeverity.CRITICAL?RED:c.warning()!=TakeoffWarning.NONE?AMBER:MUTED);if(training){line(g,mc,tr("realistic_takeoff.hud.training_runway",one(c.runwayDistance()),one(c.requiredRunwayDistance()),whole(c.runwayAvailableDistance())),x+8,y+54,width-16,MUTED);line(g,mc,tr("realistic_takeoff.hud.training_line",one(c.centrelineDeviation()),one(c.headingDeviation())),x+8,y+66,width-16,MUTED);line(g,mc,tr("realistic_takeoff.hud.training_pitch",one(c.pitchUp()),one(c.groundDistance()),Math.round(c.payloadLoad()*100f)),x+8,y+78,width-16,MUTED);line(g,mc,tr("realistic_takeoff.hud.training_climb",speed(c.safetySpeed()),speed(c.verticalSpeed())),x+8,y+90,width-16,MUTED);}}
    /**
     * The tape runs to 1.22 times safetySpeed, but never less than 0.2, and markers past the end
     * stop at the right edge. For example, safetySpeed 0.5 gives a maximum of 0.61: V2 then sits
     * at 82% of w-2, and a forwardSpeed of 0.3 sits at 49%.
     */
    private static void tape(GuiGraphics g,TakeoffController c,int x,int y,int w){float max=Math.max(.2f,c.safetySpeed()*1.22f);int current=x+Math.round(Math.min(1,c.forwardSpeed()/max)*(w-2)),vr=x+Math.round(Math.min(1,c.rotationSpeed()/max)*(w-2)),v2=x+Math.round(Math.min(1,c.safetySpeed()/max)*(w-2));g.m_280509_(x,y,x+w,y+4,0xA52A3B49);g.m_280509_(vr,y,x+w,y+1,AMBER);g.m_280509_(v2,y,x+w,y+1,GREEN);g.m_280509_(vr,y-1,vr+1,y+5,AMBER);g.m_280509_(current,y-1,current+2,y+5,TEXT);}
    /**
     * When the measured width exceeds w, the string is shortened and '...' is appended, so the
     * line stays inside the panel.
     */
    private static void line(GuiGraphics g,Minecraft mc,String s,int x,int y,int w,int color){if(mc.f_91062_.m_92895_(s)>w)s=mc.f_91062_.m_92834_(s,Math.max(0,w-mc.f_91062_.m_92895_("...")))+"...";g.m_280056_(mc.f_91062_,s,x,y,color,false);}
    /**
     * At most two wrapped lines are drawn, 10 px apart; any further text is dropped.
     */
    private static void tip(GuiGraphics g,Minecraft mc,String s,int x,int y,int w){var lines=mc.f_91062_.m_92923_(Component.m_237113_(s),w);for(int i=0;i<Math.min(2,lines.size());i++)g.m_280649_(mc.f_91062_,lines.get(i),x,y+10*i,MUTED,false);}
    /**
     * Right and bottom anchors count the offset inward from that edge. With LANDING_INSTALLED, a middle-left
     * panel is lifted to end at least 24 px above centre. The final clamp keeps a 4 px margin on
     * every side.
     */
    private static int[] position(GuiGraphics g,int w,int h){TakeoffConfig cfg=RealisticTakeoff.CONFIG;int x=switch(cfg.hudAnchor){case TOP_LEFT,MIDDLE_LEFT,BOTTOM_LEFT->cfg.hudOffsetX;case TOP_RIGHT,MIDDLE_RIGHT,BOTTOM_RIGHT->g.m_280182_()-w-cfg.hudOffsetX;case TOP_CENTER,BOTTOM_CENTER->(g.m_280182_()-w)/2+cfg.hudOffsetX;};int y=switch(cfg.hudAnchor){case TOP_LEFT,TOP_RIGHT,TOP_CENTER->cfg.hudOffsetY;case MIDDLE_LEFT,MIDDLE_RIGHT->(g.m_280206_()-h)/2+cfg.hudOffsetY;case BOTTOM_LEFT,BOTTOM_RIGHT,BOTTOM_CENTER->g.m_280206_()-h-cfg.hudOffsetY;};if(LANDING_INSTALLED&&cfg.hudAnchor==TakeoffConfig.HudAnchor.MIDDLE_LEFT)y=Math.min(y,g.m_280206_()/2-h-24);return new int[]{Math.max(4,Math.min(g.m_280182_()-w-4,x)),Math.max(4,Math.min(g.m_280206_()-h-4,y))};}
    /**
     * Sounds play only on a change. Entering ROTATE or LIFTOFF plays one event at pitch 1.18 or
     * 1.42. A newly critical warning plays another event only if more than 18 hudTicks have passed
     * since the last cue. When the volume is 0, the method returns before lastPhase and
     * lastWarning are updated.
     */
    private static void cues(Minecraft mc,TakeoffController c){float v=RealisticTakeoff.CONFIG.cueVolume;if(v<=0)return;int tick=c.hudTicks();if(c.phase()!=lastPhase&&(c.phase()==TakeoffPhase.ROTATE||c.phase()==TakeoffPhase.LIFTOFF)){mc.f_91074_.m_5496_(SoundEvents.f_12216_.m_203334_(),.25f*v,c.phase()==TakeoffPhase.ROTATE?1.18f:1.42f);lastSoundTick=tick;}if(c.warning()!=lastWarning&&c.warning().severity==TakeoffWarningSeverity.CRITICAL&&tick-lastSoundTick>18){mc.f_91074_.m_5496_(SoundEvents.f_12210_.m_203334_(),.30f*v,.72f);lastSoundTick=tick;}lastPhase=c.phase();lastWarning=c.warning();}
    /**
     * speed multiplies by 20 before formatting, so 0.35 prints as 7.0. one and whole print -- for
     * NaN or infinite values.
     */
    private static String tr(String key,Object...args){return Component.m_237110_(key,args).getString();} private static String speed(float v){return one(v*20f);} private static String one(float v){return Float.isFinite(v)?String.format(Locale.ROOT,"%.1f",v):"--";} private static String whole(float v){return Float.isFinite(v)?Integer.toString(Math.round(v)):"--";}
}
