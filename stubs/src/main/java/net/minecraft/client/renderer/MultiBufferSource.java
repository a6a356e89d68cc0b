// Stand-in for Minecraft (not served by any registry here): hands out a vertex consumer per render type; the stand-in's consumers count vertices per texture.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** immediateWithBuffers: a source with the given buffer for each listed type; other types share the fallback, which in the stand-in only hints a size, as each type still gets its own counting buffer. */
    static BufferSource m_109900_(Map<RenderType, BufferBuilder> fixed, BufferBuilder fallback) {
        BufferSource source = new BufferSource();
        source.builders.putAll(fixed);
        return source;
    }

    /** A source with one counting buffer per render type. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        /** What the mods' own sources handed over to be drawn since the frame's source was last reset, per texture. */
        private static final Map<String, Integer> DRAWN_ELSEWHERE = new TreeMap<>();

        public BufferSource() {
        }

        /** getBuffer */
        @Override
        public VertexConsumer m_6299_(RenderType type) { return builders.computeIfAbsent(type, t -> new BufferBuilder(256)); }

        /** endBatch: hands one type's vertices over to be drawn; the counts stay until reset. */
        public void m_109912_(RenderType type) { }

        /** Hands every type over, as at the end of a frame. */
        public void flush() {
            // Minecraft's endBatch for one type draws and clears that buffer; here it does
            // nothing, so flushing leaves every count in place.
            for (RenderType type : builders.keySet()) m_109912_(type);
        }

        /** endBatch: hands every type over; a mod's own source is then drawn with the frame and emptied. */
        public void m_109911_() {
            flush();
            if (this == frameSource()) return;
            // Where Minecraft would draw and clear each buffer, this stub draws nothing: it adds a
            // mod source's counts to the shared tally that the frame source reports.
            vertexCounts().forEach((texture, vertices) -> DRAWN_ELSEWHERE.merge(texture, vertices, Integer::sum));
            reset();
        }

        private static BufferSource frameSource() { return net.minecraft.client.Minecraft.m_91087_().m_91269_().m_110104_(); }

        /** Vertices drawn since the last reset, per texture id ("lines" for line types), sorted by texture. */
        public Map<String, Integer> vertexCounts() {
            Map<String, Integer> counts = new TreeMap<>();
            builders.forEach((type, builder) -> {
                if (builder.vertices() > 0) counts.merge(type.texture(), builder.vertices(), Integer::sum);
            });
            if (this == frameSource()) DRAWN_ELSEWHERE.forEach((texture, vertices) -> counts.merge(texture, vertices, Integer::sum));
            return counts;
        }

        /** Forgets the counts, e.g. at the start of a frame. */
        public void reset() {
            builders.values().forEach(BufferBuilder::reset);
            if (this == frameSource()) DRAWN_ELSEWHERE.clear();
        }
    }
}
