// Stand-in for Minecraft (not served by any registry here): takes the vertices a renderer draws; the stand-in draws nothing, its consumers count them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer color(int red, int green, int blue, int alpha);

    VertexConsumer normal(float x, float y, float z);

    /** endVertex: the vertex is complete. */
    void m_5752_();

    /** vertex, with the position moved by the pose matrix */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f position = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(position.x(), position.y(), position.z());
    }

    /** color */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return color((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** normal, turned by the normal matrix */
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f normal = matrix.transform(new Vector3f(x, y, z));
        return normal(normal.x(), normal.y(), normal.z());
    }

    /** One whole vertex: position, colour and normal. */
    default void addVertex(float x, float y, float z, float red, float green, float blue, float alpha, float normalX, float normalY, float normalZ) {
        vertex(x, y, z);
        m_85950_(red, green, blue, alpha);
        normal(normalX, normalY, normalZ);
        m_5752_();
    }
}
