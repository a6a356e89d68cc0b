/*
 * Lets several addons share one compact flight HUD. When the class loads, each copy asks
 * SharedFlightHudPolicy to elect one host class from a fixed list, and only the host keeps
 * providers and draws. Copies that are not the host pass registerProvider on to the host by
 * reflection. render polls each provider, lets the policy choose rows, sizes a right-aligned box
 * to the widest row and shortens text that still does not fit.
 */
package com.obvarex.aerial_rockets;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Elects one host among the installed addons to render a shared compact flight HUD. */
public final class SharedFlightHud {
    /**
     * Each candidate counts only if it loads and has a static registerProvider(String, Supplier).
     */
    private static final String[] HOSTS={
        "com.obvarex.aerial_rockets.SharedFlightHud",
        "com.obvarex.realistic_landing.SharedFlightHud",
        "com.obvarex.realistic_takeoff.SharedFlightHud",
        "com.obvarex.camera_zoom.SharedFlightHud"};
    /**
     * Insertion order is kept, so providers are polled in the order they registered.
     */
    private static final Map<String,Supplier<List<Map<String,Object>>>> PROVIDERS=new LinkedHashMap<>();
    /**
     * Resolved once; if the elected name cannot be loaded, this class acts as host.
     */
    private static final Class<?> HOST=findHost();

    private SharedFlightHud(){}
    private static Class<?> findHost(){
        String name=SharedFlightHudPolicy.electHost(List.of(HOSTS),candidateName->{
            // Loading without initializing lets candidates be probed without running their static
            // setup.
            try{Class<?> candidate=Class.forName(candidateName,false,SharedFlightHud.class.getClassLoader());candidate.getMethod("registerProvider",String.class,Supplier.class);return true;}catch(ReflectiveOperationException|LinkageError ignored){return false;}
        });
        if(name!=null)try{return Class.forName(name,false,SharedFlightHud.class.getClassLoader());}catch(ClassNotFoundException|LinkageError ignored){return SharedFlightHud.class;}
        return SharedFlightHud.class;
    }
    public static boolean isHost(){return HOST==SharedFlightHud.class;}
    /**
     * A blank id or null provider is ignored; a failed call to the host is swallowed, so that
     * provider is simply not shown.
     */
    public static void registerProvider(String id,Supplier<List<Map<String,Object>>> provider){if(id==null||id.isBlank()||provider==null)return;if(isHost())PROVIDERS.put(id,provider);else try{var register=HOST.getMethod("registerProvider",String.class,Supplier.class);register.invoke(null,id,provider);}catch(ReflectiveOperationException|LinkageError ignored){}}
    public static void render(GuiGraphics graphics){
        if(!isHost())return;
        var client=Minecraft.m_91087_();
        // Nothing is drawn on screens narrower than 100 or shorter than 70.
        if(!SharedFlightHudPolicy.visible(client.f_91074_!=null,client.f_91066_.f_92062_,client.f_91080_!=null)||graphics.m_280182_()<100||graphics.m_280206_()<70)return;
        Map<String,List<Map<String,Object>>> values=new LinkedHashMap<>();
        // A provider that throws is left out for this frame only.
        for(var entry:PROVIDERS.entrySet())try{values.put(entry.getKey(),entry.getValue().get());}catch(RuntimeException|LinkageError ignored){}
        List<Map<String,Object>> rows=SharedFlightHudPolicy.selectRows(values);if(rows.isEmpty())return;
        // Width is the widest row capped at maxWidth-12, plus 12 padding; 3 rows give height 42.
        // The box drops to y 62 when the player's m_21220_ is not empty, and is pulled up to fit
        // the screen height.
        int maxWidth=Math.min(250,graphics.m_280182_()-24),width=0;for(var row:rows)width=Math.max(width,Math.min(maxWidth-12,client.f_91062_.m_92895_((String)row.get("text"))));width+=12;int height=rows.size()*12+6,x=graphics.m_280182_()-width-12,y=client.f_91074_.m_21220_().isEmpty()?12:62;y=Math.min(y,graphics.m_280206_()-height-12);
        graphics.m_280509_(x,y,x+width,y+height,0x9A10161B);
        // Text too wide for the box is cut so that it fits along with a trailing ellipsis.
        for(int i=0;i<rows.size();i++){var row=rows.get(i);String text=(String)row.get("text");if(client.f_91062_.m_92895_(text)>width-12)text=client.f_91062_.m_92834_(text,Math.max(0,width-12-client.f_91062_.m_92895_("…")))+"…";graphics.m_280056_(client.f_91062_,text,x+6,y+4+i*12,((Number)row.get("color")).intValue(),false);}
    }
}
