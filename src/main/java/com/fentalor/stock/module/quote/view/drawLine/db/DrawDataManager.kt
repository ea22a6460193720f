/*
 * Persists chart drawings in a greenDAO table, storing each Shape as one DrawDb row whose config
 * and points are serialized as JSON by Gson. saveShape chooses between insert and update using the
 * shape's isAdd flag. An insert writes the generated key back to shape.id, so later updates and
 * deletes hit that same row. Every query filters on code, market, the current user's xUid and the
 * k-line type, and toShape turns each row back into the Shape subclass that matches its drawType.
 * Database errors are logged through Logger2 instead of being thrown to callers.
 */
package com.fentalor.stock.module.quote.view.drawLine.db

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.greendao.gen.DrawDbDao
import com.zaldavex.draw.DrawConfig
import com.zaldavex.draw.DrawPoint
import com.zaldavex.draw.shape.ArrowShape
import com.zaldavex.draw.shape.CircleShape
import com.zaldavex.draw.shape.EllipseShape
import com.zaldavex.draw.shape.PenShape
import com.zaldavex.draw.shape.RectShape
import com.zaldavex.draw.shape.Shape
import com.zaldavex.draw.shape.TextShape
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger2
import database.DbManager
import fibonacci.FibonacciExpansionShape
import fibonacci.FibonacciFanShape
import figure.GoldenSectionShape
import figure.LineSegmentShape
import figure.OvalShape
import figure.RayShape
import figure.SmoothLineShape
import figure.StraightLineShape
import figure.TrackShape
import figure.TriangleShape
import figure.UnequalTrackShape
import pattern.CycleLineShape
import pattern.LowerBodyLineShape
import pattern.UpperBodyLineShape

class DrawDataManager {
    /**
     * Resolved once, when the companion object creates the single instance.
     */
    private val dao: DrawDbDao = DbManager.getInstance().drawDbDao
    private val gson: Gson = SingleManager.getGson()

    companion object {
        @JvmStatic
        val instance = DrawDataManager()

        private const val TAG = "DrawDataManager"
    }

    fun saveShape(shape: Shape?) {
        if (shape == null) {
            return
        }
        try {
            // An update matches the row by shape.id, so it only affects a row that an earlier
            // insert created.
            if (shape.isAdd) {
                insertShape(shape)
            } else {
                updateShape(shape)
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "save   ${e.message}")
        }
        // The flag is cleared even after an exception, so the next save of this shape always goes
        // through updateShape.
        shape.isAdd = false
    }

    private fun insertShape(shape: Shape?) {
        if (shape == null) {
            return
        }
        try {
            val draw = toDrawDb(shape)
            // greenDAO's insert returns the new row key, which is kept on the shape for later
            // update and delete calls.
            shape.id = dao.insert(draw)
        } catch (e: Exception) {
            Logger2.e(TAG, "add   ${e.message}")
        }
    }

    private fun updateShape(shape: Shape) {
        val draw = toDrawDb(shape)
        dao.update(draw)
    }

    fun deleteShape(shape: Shape?) {
        if (shape == null) {
            return
        }
        try {
            // Removes exactly one row, matched by the key that insertShape stored.
            dao.deleteByKey(shape.id)
        } catch (e: Exception) {
            Logger2.e(TAG, e.message)
        }
    }

    fun deleteByCode(code: String, market: String, kLineType: Int) {
        try {
            // limit is false, so every matching row is deleted and not just the first 100.
            val dbs = queryDrawDbs(code, market, kLineType, false)
            dao.deleteInTx(dbs)
        } catch (e: Exception) {
            Logger2.e(TAG, e.message)
        }
    }

    fun queryShapes(code: String, market: String, kLineType: Int): List<Shape> {
        val shapes: MutableList<Shape> = ArrayList()
        // Rows whose drawType maps to no shape are skipped, so the result can be shorter than dbs.
        val dbs = queryDrawDbs(code, market, kLineType, true)
        for (db in dbs) {
            val shape = toShape(db)
            if (shape != null) {
                shapes.add(shape)
            }
        }
        return shapes
    }


    private fun queryDrawDbs(code: String, market: String, kLineType: Int, limit: Boolean): List<DrawDb> {
        try {
            val builder = dao.queryBuilder()
            // The uuid filter scopes every query to the signed-in user, which matches the uuid
            // that toDrawDb stamps on each row.
            builder
                .where(DrawDbDao.Properties.Code.eq(code))
                .where(DrawDbDao.Properties.Market.eq(market))
                .where(DrawDbDao.Properties.Uuid.eq(SingleManager.getUserInfo().xUid.toString()))

            // K-line types 100 and 101 share their drawings
            if (kLineType != 100 && kLineType != 101) {
                // For example, kLineType 5 matches only rows with type 5, while either 100 or 101
                // matches rows of both types.
                builder.where(DrawDbDao.Properties.KLineType.eq(kLineType))
            } else {
                builder.whereOr(
                    DrawDbDao.Properties.KLineType.eq(100),
                    DrawDbDao.Properties.KLineType.eq(101)
                )
            }

            if (limit) {
                // Caps a load at 100 rows; deleteByCode passes false so that it clears everything.
                builder.limit(100)
            }

            return builder.build().list()
        } catch (e: Exception) {
            Logger2.e(TAG, "queryDb $e")
            // On failure, queryShapes returns an empty list and deleteByCode deletes nothing.
            return ArrayList()
        }
    }


    /**
     * Maps a stored drawType to a new shape, as DrawingView.createShape does; types outside 1 to 20 give null. Only TextShape
     * restores drawText.
     */
    private fun toShape(draw: DrawDb): Shape? {
        var shape: Shape? = null
        when (draw.drawType) {
            1 -> shape = StraightLineShape()
            2 -> shape = LineSegmentShape()
            3 -> shape = TriangleShape()
            4 -> shape = SmoothLineShape()
            5 -> shape = TextShape()
            6 -> shape = PenShape()
            7 -> shape = RectShape()
            8 -> shape = ArrowShape()
            9 -> shape = CircleShape()
            10 -> shape = EllipseShape()
            11 -> shape = CycleLineShape()
            12 -> shape = UnequalTrackShape()
            13 -> shape = RayShape()
            14 -> shape = GoldenSectionShape()
            15 -> shape = OvalShape()
            16 -> shape = TrackShape()
            17 -> shape = FibonacciFanShape()
            18 -> shape = FibonacciExpansionShape()
            19 -> shape = UpperBodyLineShape()
            20 -> shape = LowerBodyLineShape()
            else -> {}
        }
        if (shape != null) {
            shape.id = draw.id
            shape.code = draw.code
            shape.market = draw.market
            shape.kLineType = draw.kLineType
            // The stored JSON must parse as a DrawConfig; this step is not inside a try block, so
            // a parse error reaches the caller of queryShapes.
            val drawConfig: DrawConfig =
                gson.fromJson(draw.drawConfigJson, DrawConfigTypeToken().type)
            shape.drawConfig = drawConfig
            val points: List<DrawPoint> = gson.fromJson(draw.pointJson, PointListTypeToken().type)
            shape.points = points
            if (shape is TextShape) {
                shape.setDrawText(draw.drawText)
            }
        }
        return shape
    }

    /**
     * Mirrors toShape. The id is copied so that updateShape targets the existing row, and drawText
     * is written for every shape type.
     */
    fun toDrawDb(shape: Shape): DrawDb {
        val drawDb = DrawDb()
        drawDb.id = shape.id
        drawDb.code = shape.code
        drawDb.market = shape.market
        drawDb.kLineType = shape.kLineType
        drawDb.drawType = shape.drawType
        drawDb.drawConfigJson = gson.toJson(shape.drawConfig)
        drawDb.pointJson = gson.toJson(shape.points)
        drawDb.drawText = shape.getDrawText()
        drawDb.uuid = SingleManager.getUserInfo().xUid.toString()
        return drawDb
    }


    /**
     * These TypeToken subclasses keep the generic type at runtime, which Gson needs to rebuild
     * List<DrawPoint> despite type erasure.
     */
    internal class DrawConfigTypeToken : TypeToken<DrawConfig>()
    internal class PointListTypeToken : TypeToken<List<DrawPoint?>?>()
}
