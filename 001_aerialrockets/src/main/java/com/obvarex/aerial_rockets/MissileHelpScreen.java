/*
 * Shows a fixed panel of translated help lines, a key binding summary and three buttons that
 * change HomingClientPreferences. Each button flips or cycles its value, saves the file at once
 * and rebuilds the screen through m_232761_, so its label shows the new value. Closing returns to
 * the parent screen. The init and render methods work out the same centred layout separately, so a
 * size change must be made in both.
 */
package com.obvarex.aerial_rockets;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Compact mission and control reference with client display settings. */
public final class MissileHelpScreen extends Screen {
    private final Screen parent;
    public MissileHelpScreen(Screen parent){super(Component.m_237115_("screen.aerial_rockets.help"));this.parent=parent;}
    protected void m_7856_(){
        // The panel is at most 276 wide with an 8-pixel margin, 236 tall and centred but never
        // above 4; a 400 by 300 screen gives width 276, left 62, top 32 and half 126.
        int width=Math.min(276,this.f_96543_-16),left=(this.f_96543_-width)/2,top=Math.max(4,(this.f_96544_-236)/2),half=(width-24)/2;
        m_142416_(Button.m_253074_(Component.m_237110_("setting.aerial_rockets.telemetry",HomingClientPreferences.get().telemetry?"On":"Off"),b->{HomingClientPreferences.get().telemetry=!HomingClientPreferences.get().telemetry;HomingClientPreferences.save();this.m_232761_();}).m_252987_(left+8,top+150,half,20).m_253136_());
        // Volume cycles 0, 25, 50, 75, 100 and back to 0 percent; the thresholds allow for float
        // error, so the default .65 steps to .75 and anything of .99 or more wraps to 0.
        m_142416_(Button.m_253074_(Component.m_237110_("setting.aerial_rockets.cues",Math.round(HomingClientPreferences.get().cueVolume*100)),b->{float v=HomingClientPreferences.get().cueVolume;HomingClientPreferences.get().cueVolume=v>=.99f?0:v<.01f?.25f:v<.26f?.5f:v<.66f?.75f:1f;HomingClientPreferences.save();this.m_232761_();}).m_252987_(left+16+half,top+150,half,20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237110_("setting.aerial_rockets.hud",Component.m_237115_(HomingClientPreferences.get().detailedHud?"setting.aerial_rockets.detailed":"setting.aerial_rockets.minimal")),b->{HomingClientPreferences.get().detailedHud=!HomingClientPreferences.get().detailedHud;HomingClientPreferences.save();this.m_232761_();}).m_252987_(left+8,top+174,width-16,20).m_253136_());
        // Done uses the same path as m_7379_, returning to the parent.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"),b->this.m_7379_()).m_252987_(left+8,top+210,width-16,20).m_253136_());
    }
    public void m_88315_(GuiGraphics graphics,int mouseX,int mouseY,float partialTick){
        // A translucent backdrop covers the whole screen, then a darker box draws the panel.
        graphics.m_280509_(0,0,this.f_96543_,this.f_96544_,0xA010161B);
        int width=Math.min(276,this.f_96543_-16),left=(this.f_96543_-width)/2,top=Math.max(4,(this.f_96544_-236)/2);
        graphics.m_280509_(left,top,left+width,top+236,0xE010161B);
        graphics.m_280653_(this.f_96547_,this.f_96539_,this.f_96543_/2,top+9,0xFFE1E7E9);
        line(graphics,"help.aerial_rockets.air",left,top+28,width);
        line(graphics,"help.aerial_rockets.entity",left,top+48,width);
        line(graphics,"help.aerial_rockets.player",left,top+68,width);
        line(graphics,"help.aerial_rockets.standard",left,top+88,width);
        line(graphics,"help.aerial_rockets.coordinate",left,top+107,width);
        line(graphics,"help.aerial_rockets.countermeasure",left,top+128,width);
        String controls=AerialRocketsControls.keyLabel("fire")+" Fire  /  "+AerialRocketsControls.keyLabel("select")+" Weapon  /  "+AerialRocketsControls.keyLabel("target")+" Target";
        // The key summary is cut to the panel width less its margins.
        graphics.m_280056_(this.f_96547_,this.f_96547_.m_92834_(controls,width-16),left+8,top+198,0xFFA5B5C1,false);
        // Widgets are drawn after the panel and text so they appear on top of them.
        for(var widget:this.m_6702_())if(widget instanceof Renderable renderable)renderable.m_88315_(graphics,mouseX,mouseY,partialTick);
    }
    // Draws at most two wrapped lines of the translated text.
    private void line(GuiGraphics graphics,String key,int x,int y,int w){int row=0;for(var line:this.f_96547_.m_92923_(Component.m_237115_(key),w-16)){if(row==2)break;graphics.m_280649_(this.f_96547_,line,x+8,y+9*row++,0xFFA5B5C1,false);}}
    /**
     * Closing hands control back to the stored parent screen rather than leaving it empty.
     */
    public void m_7379_(){this.f_96541_.m_91152_(parent);}
    public boolean m_7043_(){return false;}
}
