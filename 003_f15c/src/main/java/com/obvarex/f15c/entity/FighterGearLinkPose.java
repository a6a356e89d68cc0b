/*
 * Places a landing-gear brace link as the gear leg folds about gearPivot: each resolver rotates
 * the leg joint by foldRadians about gearAxis. It then derives the link's anchor offset from
 * sourcePivot, the rotation from its authored direction to its current one, and any axial stretch.
 * resolveChain solves a two-link brace from the link lengths, while resolve treats the link as one
 * rigid or telescoping bar. Both throw IllegalArgumentException on zero lengths or non-finite
 * results.
 */
package com.obvarex.f15c.entity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record FighterGearLinkPose(Vector3f offset,
        Quaternionf turn,
        Quaternionf axialBasis,
        float axialScale)
{
    /**
     * Resolves one link of a two-link folding gear brace: the upper link
     * anchored at the body or the lower link anchored at the leg joint.
     */
    public static FighterGearLinkPose resolveChain(Vector3f body, Vector3f elbow,
            Vector3f joint, Vector3f jointFit, Vector3f gearPivot,
            Vector3f gearAxis, float foldRadians, Vector3f sourcePivot,
            String role, float upperLength, float lowerLength,
            float swivelRadians)
    {
        if(!(upperLength > 0.000001F && lowerLength > 0.000001F))
            throw new IllegalArgumentException("Empty two-link gear brace");

        var fold = new Quaternionf().rotationAxis(foldRadians, gearAxis.x,
                gearAxis.y, gearAxis.z);
        var currentJoint = fold.transform(new Vector3f(joint).add(jointFit)
                .sub(gearPivot)).add(gearPivot);
        // If the folded joint lands on the body point, the authored body-to-joint direction stands
        // in for the chord.
        var chordVector = new Vector3f(currentJoint).sub(body);
        var chord = chordVector.length();
        var sourceChord = new Vector3f(joint).sub(body);
        var chordDirection = chord > 0.000001F
                ? chordVector.div(chord)
                : new Vector3f(sourceChord).normalize();

        var sourceElbow = new Vector3f(elbow).sub(body);
        // Crossing the authored plane normal with the chord keeps the elbow bending to the side it
        // had in the authored pose. The fallbacks use the elbow's part perpendicular to the chord,
        // and then a perpendicular built from the x or y axis.
        var planeNormal = new Vector3f(sourceChord).cross(sourceElbow);
        var bendDirection = new Vector3f(planeNormal).cross(chordDirection);
        if(bendDirection.lengthSquared() < 0.000000000001F)
        {
            bendDirection.set(sourceElbow).sub(new Vector3f(chordDirection)
                    .mul(sourceElbow.dot(chordDirection)));
            if(bendDirection.lengthSquared() < 0.000000000001F)
                bendDirection.set(chordDirection).cross(Math.abs(
                        chordDirection.x) < 0.8F
                                ? new Vector3f(1F, 0F, 0F)
                                : new Vector3f(0F, 1F, 0F));
        }
        bendDirection.normalize();
        // swivelRadians spins the bend direction about the chord, which tilts the brace plane.
        if(swivelRadians != 0F)
            new Quaternionf().rotationAxis(swivelRadians,
                    chordDirection.x, chordDirection.y,
                    chordDirection.z).transform(bendDirection);

        var stableChord = Math.max(0.000001F, chord);
        // By the law of cosines, alongChord is the distance from the body to the elbow's foot on
        // the chord and height is the elbow's offset from it; upper 3, lower 4 and chord 5 give
        // 1.8 and 2.4. When the chord is too long for the links, height clamps to 0 and the brace
        // lies straight.
        var alongChord = (upperLength * upperLength
                - lowerLength * lowerLength
                + stableChord * stableChord) / (2F * stableChord);
        var height = (float) Math.sqrt(Math.max(0F, upperLength * upperLength
                - alongChord * alongChord));
        var currentElbow = new Vector3f(body)
                .add(new Vector3f(chordDirection).mul(alongChord))
                .add(bendDirection.mul(height));

        // Any role other than "upper" anchors the link at the folded joint.
        boolean upper = role.equals("upper");
        var anchor = upper ? new Vector3f(body) : currentJoint;
        var sourceArm = new Vector3f(elbow).sub(upper ? body : joint);
        var currentArm = new Vector3f(currentElbow).sub(anchor);
        var turn = currentArm.lengthSquared() > 0.000000000001F
                ? new Quaternionf().rotationTo(sourceArm.normalize(),
                        currentArm.normalize())
                : new Quaternionf();
        if(!anchor.isFinite() || !currentElbow.isFinite())
            throw new IllegalArgumentException("Nonfinite gear elbow");
        // Links in a chain carry an identity axial basis and a scale of 1.
        return new FighterGearLinkPose(anchor.sub(sourcePivot), turn,
                new Quaternionf(), 1F);
    }

    /**
     * Turns one gear link rigidly with the folding joint. The anchor follows
     * the leg, a point along the link, or stays at the body.
     */
    public static FighterGearLinkPose resolve(Vector3f body, Vector3f joint,
            Vector3f jointFit, Vector3f gearPivot, Vector3f gearAxis,
            float foldRadians, Vector3f sourcePivot, String anchor,
            float anchorFraction, boolean telescope)
    {
        var sourceVector = new Vector3f(joint).sub(body);
        var sourceLength = sourceVector.length();
        if(!(sourceLength > 0.000001F))
            throw new IllegalArgumentException("Empty gear link");

        var fold = new Quaternionf().rotationAxis(foldRadians,
                gearAxis.x, gearAxis.y, gearAxis.z);
        // jointFit offsets the joint before it is folded about the gear pivot.
        var currentJoint = fold.transform(new Vector3f(joint)
                .add(jointFit).sub(gearPivot)).add(gearPivot);
        var currentVector = new Vector3f(currentJoint).sub(body);
        var currentLength = currentVector.length();
        var turn = currentLength > 0.000001F
                ? new Quaternionf().rotationTo(
                        new Vector3f(sourceVector).div(sourceLength),
                        new Vector3f(currentVector).div(currentLength))
                : new Quaternionf();

        // Any anchor name other than "leg" or "middle" keeps the link at the body.
        var currentAnchor = anchor.equals("leg")
                ? currentJoint
                : anchor.equals("middle")
                        ? anchorFraction(body, joint, currentVector,
                                sourcePivot, turn, anchorFraction)
                        : new Vector3f(body);
        var axialBasis = new Quaternionf().rotationTo(
                new Vector3f(0F, 1F, 0F),
                new Vector3f(sourceVector).div(sourceLength));
        // With telescope set, the link stretches by the length ratio, so authored length 2 and
        // folded length 2.5 give 1.25. axialBasis maps +Y onto the authored link.
        float axialScale = telescope
                ? Math.max(0.00001F, currentLength / sourceLength)
                : 1F;
        if(!Float.isFinite(axialScale) || !currentAnchor.isFinite())
            throw new IllegalArgumentException("Nonfinite gear link");
        return new FighterGearLinkPose(
                currentAnchor.sub(sourcePivot), turn, axialBasis, axialScale);
    }

    /**
     * Puts a middle anchor at the same fraction of the folded link as of the authored one, and
     * carries sourcePivot's offset from that point round by turn, so a pivot off the link axis
     * moves with the link.
     */
    private static Vector3f anchorFraction(Vector3f body, Vector3f joint,
            Vector3f currentVector, Vector3f sourcePivot, Quaternionf turn,
            float fraction)
    {
        var sourceAnchor = new Vector3f(joint).sub(body).mul(fraction)
                .add(body);
        var chordOffset = turn.transform(new Vector3f(sourcePivot)
                .sub(sourceAnchor));
        return new Vector3f(currentVector).mul(fraction).add(body)
                .add(chordOffset);
    }
}
