package jp.galdarix.dialog;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.Shape;

	/**
	 * draw an arrow
	 *
	 */
	class ArrowShapeDrawable extends ShapeDrawable {
		/**
		 * A copy of the fill paint switched to stroke style, drawn after the fill to outline the
		 * arrow.
		 */
		private final Paint strokePaint;

		/**
		 * make an arrow shape drawable with specific outline stroke and gradient
		 * top -> bottom
		 * @param strokeColor outline color
		 * @param strokeWidth stroke width in pixels
		 * @param gradient fill colors from top to bottom
		 * @param leftRight whether the arrow points left; false mirrors it horizontally
		 */
		public ArrowShapeDrawable(
				final int strokeColor, 
				final float strokeWidth, 
				final int[] gradient,
				final boolean leftRight
				) {
			super(createArrowShape(leftRight));
			Paint fillPaint = getPaint();
			strokePaint = new Paint(fillPaint);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaint.setColor(strokeColor);
			// The gradient spans 0 to 500, matching the path's 500-unit height.
			float h = 500;
			float y1 = 0F;
			float y2 = h;
			fillPaint.setShader(new LinearGradient(0, y1, 0, y2, gradient, null, Shader.TileMode.CLAMP));
		}
		
		@Override
		protected void onDraw(final Shape shape, final Canvas canvas, final Paint paint) {
			final float strokeWidth = strokePaint.getStrokeWidth();
			
			// Scales the 1200x500 path to the current clip size before each draw.
			shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
			shape.draw(canvas, paint);
			// shrink by half the stroke width so the outline stays inside the bounds
			Matrix matrix = new Matrix();
			// Insets the stroke pass by half its width so the outline is not clipped at the edges.
			matrix.setRectToRect(new RectF(0,  0,  canvas.getClipBounds().right, canvas.getClipBounds().bottom),
					new RectF(strokeWidth/2F, strokeWidth/2F, canvas.getClipBounds().right - strokeWidth/2F, canvas.getClipBounds().bottom - strokeWidth/2F),
					Matrix.ScaleToFit.FILL);
			canvas.concat(matrix);
			shape.draw(canvas, strokePaint);
		}

		private static Shape createArrowShape(final boolean leftRight) {
			Path path = new Path();
			// With leftRight false, x is mirrored as 1200-x. For example, the tip at 10 moves to
			// 1190.
			int offS = leftRight ? 0 : 1200;
			int multS = leftRight ? 1 : -1;
			path.moveTo(
					multS*200+offS, 10F);
			path.lineTo(
					multS*1000+offS, 10F);
			path.lineTo(
					multS*1000+offS, 500F);
			path.lineTo(
					multS*200+offS, 500F);
			// This point is the arrow tip, at mid-height.
			path.lineTo(
					multS*10+offS, 250F);
			path.close();
			Shape shape = new PathShape(path, 1200F, 500F);
			return shape;
		}
	}
