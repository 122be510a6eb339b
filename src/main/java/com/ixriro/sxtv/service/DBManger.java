/*
 * Local SQLite cache for the app's catalog data. A writable database is opened once in the
 * constructor and shared by all methods until closedb. Each add method inserts a list of model
 * objects into its table inside one transaction, and the get methods read rows back by column name
 * into new objects. addLiveChannels also fetches each channel's schedule over the network through
 * ChannelService while its transaction is open. initAllDatabase empties all tables, so a refresh
 * is a clear followed by adds. Inserts use positional VALUES, so the argument order must match
 * each table's column order.
 */
package com.ixriro.sxtv.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixriro.sxtv.conast.SystemConast;
import com.ixriro.sxtv.model.ConfigInfo;
import com.ixriro.sxtv.model.LiveChannelInfo;
import com.ixriro.sxtv.model.LiveProgramInfo;
import com.ixriro.sxtv.model.MyUploadVideoInfo;
import com.ixriro.sxtv.model.NoLiveType;
import com.ixriro.sxtv.model.ThemeTypeInfo;
import com.ixriro.sxtv.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class DBManger
{
	/**
	 * Creates or opens the database file. The reference is dropped in closedb.
	 */
	private DBOpenHelper helper;

	/**
	 * The one connection used by every method, opened in the constructor.
	 */
	private SQLiteDatabase db;

	public DBManger(Context context)
	{
		helper = new DBOpenHelper(context);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName,
		// 0, mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		try
		{
			db = helper.getWritableDatabase();
		}
		catch (Exception ex)
		{// 打开失败时重试一次
			// After a first failure opening is tried once more; db is still null here, so there is
			// no handle to close. A second failure propagates to the caller.
			if (db != null)
			{
				db.close();
			}
			db = null;
			db = helper.getWritableDatabase();
		}
	}

	// 初始化所有表中的数据，即将所有的数据都删除
	public void initAllDatabase()
	{
		// All eight tables are cleared inside one transaction. setTransactionSuccessful is called
		// in finally, so any deletes that ran before an exception are committed rather than rolled
		// back.
		db.beginTransaction();
		try
		{
			String sql = "delete from  videos";
			db.execSQL(sql);
			sql = "delete from livechannels";
			db.execSQL(sql);
			sql = "delete from  liveprograms";
			db.execSQL(sql);
			sql = "delete from  nolivechannels";
			db.execSQL(sql);
			sql = "delete from  square";
			db.execSQL(sql);
			sql = "delete from themetype";
			db.execSQL(sql);
			sql = "delete from  config";
			db.execSQL(sql);
			sql = "delete from  uploadvideos";
			db.execSQL(sql);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}

	}

	public void closedb()
	{
		// After this call the instance holds a closed database and no helper.
		db.close();
		helper = null;
	}

	// 保存全局配置项数据
	public void addGlobalConfig(ConfigInfo config)
	{
		db.beginTransaction();
		try
		{
			// Column order is web URL, upload maximum size, registration URL, password URL. Each
			// call appends a row, and getGlobalConfig reads only the first one.
			db.execSQL("INSERT INTO config VALUES(?, ?, ?, ?)", new Object[]
			{ config.getWebURL(), config.getUpload_video_max_size(),
					config.getRegURL(),
					config.getGetPasswdURL() });
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	// 查询全局配置项数据
	public ConfigInfo getGlobalConfig()
	{
		Cursor c = null;
		ConfigInfo config = new ConfigInfo();
		db.beginTransaction();
		try
		{
			String sql = "select * from  config";

			c = db.rawQuery(sql, null);

			// moveToNext moves to the first row. If config is empty there is no row and the
			// getters throw, so addGlobalConfig must have run first.
			c.moveToNext();
				config.setWebURL(c.getString(c.getColumnIndex("weburl")));
				config.setUpload_video_max_size(c.getInt(c.getColumnIndex("uploadmaxsize")));
				config.setRegURL(c.getString(c.getColumnIndex("regurl")));
				config.setGetPasswdURL(c.getString(c.getColumnIndex("getpasswdurl")));
			db.setTransactionSuccessful();
		}
		finally
		{
			if(!c.isClosed()){
				c.close();
			}
			db.endTransaction();
		}
		return config;
	}

	// 精彩推荐的记录
	public void addWonderfulVideos(List<VideoInfo> videos)
	{
		db.beginTransaction();
		try
		{
			for (VideoInfo videoinfo : videos)
			{
				// Fourteen placeholders, one for each value in the videos table's column order.
				// getWonderfulVideos reads these back by column name.
				db.execSQL("INSERT INTO videos VALUES(?, ?, ?, ?,"
						+ "?, ?, ?, ?," + "?, ?, ?, ?,?,?)", new Object[]
						{ videoinfo.getId(), videoinfo.getIconName(),
								videoinfo.getName(), videoinfo.getUploadtime(),
								videoinfo.getAuthor(),
								videoinfo.getAuthorType(),
								videoinfo.getRegcode(), videoinfo.getDegree(),
								videoinfo.getPlayNumber(),
								videoinfo.getCommentNumber(),
								videoinfo.getSharedNumber(),
								videoinfo.getDescribe(),
								videoinfo.getVideourl(),
								videoinfo.getType() });
			}
			// The transaction is marked successful only after every row is inserted, so an
			// exception from any insert rolls back the whole batch.
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	// 按页读取精彩推荐的记录
	public List<VideoInfo> getWonderfulVideos(int currentPageNo,
			String condition, String sortFields, String sortType)
	{
		List<VideoInfo> videos = new ArrayList<VideoInfo>();

		// The offset is (currentPageNo - 1) * INITPAGESIZE, so pages start at 1. With an
		// INITPAGESIZE of 6, page 3 skips 12 rows. Each page returns up to GET_CONTENT_LENGTH
		// rows, so consecutive pages line up only when the two constants are equal.
		String sql = "select * from  videos" + "  Limit "
				+ SystemConast.GET_CONTENT_LENGTH + " Offset "
				+ (currentPageNo - 1) * SystemConast.INITPAGESIZE;

		Cursor c = db.rawQuery(sql, null);
		System.out.println("count--->" + c.getColumnCount());
		while (c.moveToNext())
		{
			VideoInfo video = new VideoInfo();
			// Columns are looked up by name, so this mapping does not depend on column order,
			// unlike the positional insert.
			video.setId(c.getInt(c.getColumnIndex("id")));
			video.setIconName(c.getString(c.getColumnIndex("iconName")));
			video.setName(c.getString(c.getColumnIndex("name")));
			video.setUploadtime(c.getString(c.getColumnIndex("uploadtime")));
			video.setAuthor(c.getString(c.getColumnIndex("author")));
			video.setAuthorType(c.getString(c.getColumnIndex("authorType")));
			video.setRegcode(c.getString(c.getColumnIndex("regcode")));
			video.setDegree(c.getInt(c.getColumnIndex("degree")));
			video.setPlayNumber(c.getInt(c.getColumnIndex("playNumber")));
			video.setCommentNumber(c.getInt(c.getColumnIndex("commentNumber")));
			video.setSharedNumber(c.getInt(c.getColumnIndex("sharedNumber")));
			video.setDescribe(c.getString(c.getColumnIndex("describe")));
			video.setVideourl(c.getString(c.getColumnIndex("videourl")));
			video.setType(c.getString(c.getColumnIndex("type")));
			videos.add(video);
		}
		c.close();
		return videos;
	}

	// 频道直播的记录,同时保存每个频道的节目单
	public void addLiveChannels(List<LiveChannelInfo> channels)
	{
		// One transaction covers both tables. For each channel, its schedule is fetched from the
		// web service and inserted into liveprograms keyed by the channel id. ChannelService
		// returns an empty list on failure, so a channel whose schedule cannot be fetched is still
		// saved, just without programs. The network calls run on the calling thread while the
		// transaction is open.
		db.beginTransaction();
		try
		{
			for (LiveChannelInfo channel : channels)
			{
				db.execSQL("INSERT INTO  livechannels VALUES(?, ?, ?, ?,?)",
						new Object[]
						{ channel.getId(), channel.getName(), channel.getIcon(),
								channel.getVideourl(), channel.getRemark() });
				int liveid = channel.getId();
				// ChannelService keeps no fields, so creating one per channel only costs an
				// allocation.
				ChannelService channelService = new ChannelService();
				List<LiveProgramInfo> programs = channelService
						.getLiveChannelProgram(String.valueOf(liveid));
				for (LiveProgramInfo program : programs)
				{
					// Column order is program id, channel id, play time, title.
					db.execSQL("INSERT INTO liveprograms VALUES(?, ?, ?, ?)",
							new Object[]
							{ program.getId(), liveid, program.getPlaytime(),
									program.getProgram() });
				}

			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	public List<LiveChannelInfo> getLiveChannels()
	{
		Cursor c = null;
		List<LiveChannelInfo> channels = new ArrayList<LiveChannelInfo>();
		// If reading throws after the query succeeds, the catch closes the cursor and still marks
		// the transaction successful. The caller then gets the channels read so far instead of an
		// exception.
		db.beginTransaction();
		try
		{
			String sql = "select * from  livechannels ";

			c = db.rawQuery(sql, null);

			while (c.moveToNext())
			{
				LiveChannelInfo channel = new LiveChannelInfo();
				channel.setId(c.getInt(c.getColumnIndex("id")));
				channel.setName(c.getString(c.getColumnIndex("name")));
				channel.setIcon(c.getString(c.getColumnIndex("icon")));
				channel.setVideourl(c.getString(c.getColumnIndex("videourl")));
				channel.setRemark(c.getString(c.getColumnIndex("remark")));
				channels.add(channel);
			}
			c.close();
			db.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			if (c != null)
			{
				c.close();
				db.setTransactionSuccessful();
			}
		}
		finally
		{
			db.endTransaction();
		}
		return channels;
	}

	public List<LiveProgramInfo> getLivePrograms(int liveid)
	{
		Cursor c = null;
		List<LiveProgramInfo> programs = new ArrayList<LiveProgramInfo>();
		db.beginTransaction();
		try
		{
			// liveid is an int, so it is concatenated directly into the SQL. It matches the key
			// written by addLiveChannels.
			String sql = "select * from  liveprograms where liveid=" + liveid;
			c = db.rawQuery(sql, null);
			while (c.moveToNext())
			{
				LiveProgramInfo program = new LiveProgramInfo();
				program.setId(c.getString(c.getColumnIndex("id")));
				program.setProgram(c.getString(c.getColumnIndex("program")));
				program.setPlaytime(c.getString(c.getColumnIndex("playtime")));
				programs.add(program);
			}
		}
		catch (Exception ex)
		{
			if (c != null)
			{
				if (!c.isClosed())
				{
					c.close();
				}

			}
		}
		finally
		{
			c.close();
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return programs;
	}

	// 点播频道的记录
	public void addNoLiveChannels(List<NoLiveType> types)
	{
		db.beginTransaction();
		try
		{
			for (NoLiveType type : types)
			{
				// Column order is type code, type name, icon. These match the typeCode, typeName
				// and icon columns read by getNoLiveChannels.
				db.execSQL("INSERT INTO nolivechannels VALUES(?, ?, ?)",
						new Object[]
						{ type.getTypeCode(), type.getTypeName(),
								type.getIcon() });
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

	}

	public List<NoLiveType> getNoLiveChannels()
	{
		Cursor c = null;
		List<NoLiveType> types = new ArrayList<NoLiveType>();
		db.beginTransaction();
		try
		{
			String sql = "select * from  nolivechannels ";
			c = db.rawQuery(sql, null);
			while (c.moveToNext())
			{
				NoLiveType type = new NoLiveType();
				type.setTypeCode(c.getString(c.getColumnIndex("typeCode")));
				type.setTypeName(c.getString(c.getColumnIndex("typeName")));
				type.setIcon(c.getString(c.getColumnIndex("icon")));
				types.add(type);
			}
			c.close();
			db.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			if (!c.isClosed())
			{
				c.close();
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			if (!c.isClosed())
			{
				c.close();
			}
			db.endTransaction();
		}
		return types;
	}

	// 视频广场的记录
	public void addSquareVideos(List<VideoInfo> videos)
	{
		db.beginTransaction();
		try
		{
			for (VideoInfo videoinfo : videos)
			{
				// Same fourteen-column layout as the videos table, stored in the square table.
				db.execSQL("INSERT INTO square VALUES(?, ?, ?, ?," + "?, ?, ?, ?,"
						+ "?, ?, ?, ?,?,?)", new Object[]
						{ videoinfo.getId(), videoinfo.getIconName(),
								videoinfo.getName(), videoinfo.getUploadtime(),
								videoinfo.getAuthor(),
								videoinfo.getAuthorType(),
								videoinfo.getRegcode(), videoinfo.getDegree(),
								videoinfo.getPlayNumber(),
								videoinfo.getCommentNumber(),
								videoinfo.getSharedNumber(),
								videoinfo.getDescribe(),
								videoinfo.getVideourl(),
								videoinfo.getType() });
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	// 按页读取视频广场的记录
	public List<VideoInfo> getSquareVideos(int currentPageNo,
			String condition, String sortFields, String sortType)
	{
		List<VideoInfo> videos = new ArrayList<VideoInfo>();

		// Paged like getWonderfulVideos: the offset is (page - 1) times INITPAGESIZE, and at most
		// GET_CONTENT_LENGTH rows are returned.
		String sql = "select * from  square" + "  Limit "
				+ SystemConast.GET_CONTENT_LENGTH + " Offset "
				+ (currentPageNo - 1) * SystemConast.INITPAGESIZE;
		Cursor c = db.rawQuery(sql, null);
		System.out.println("count--->" + c.getColumnCount());
		while (c.moveToNext())
		{
			VideoInfo video = new VideoInfo();
			video.setId(c.getInt(c.getColumnIndex("id")));
			video.setIconName(c.getString(c.getColumnIndex("iconName")));
			video.setName(c.getString(c.getColumnIndex("name")));
			video.setUploadtime(c.getString(c.getColumnIndex("uploadtime")));
			video.setAuthor(c.getString(c.getColumnIndex("author")));
			video.setAuthorType(c.getString(c.getColumnIndex("authorType")));
			video.setRegcode(c.getString(c.getColumnIndex("regcode")));
			video.setDegree(c.getInt(c.getColumnIndex("degree")));
			video.setPlayNumber(c.getInt(c.getColumnIndex("playNumber")));
			video.setCommentNumber(c.getInt(c.getColumnIndex("commentNumber")));
			video.setSharedNumber(c.getInt(c.getColumnIndex("sharedNumber")));
			video.setDescribe(c.getString(c.getColumnIndex("describe")));
			video.setVideourl(c.getString(c.getColumnIndex("videourl")));
			video.setType(c.getString(c.getColumnIndex("type")));
			videos.add(video);
		}
		c.close();
		return videos;
	}

	// 主题汇集的类型信息
	public void addThemeType(List<ThemeTypeInfo> themetypes)
	{
		db.beginTransaction();
		try
		{
			for (ThemeTypeInfo themetype : themetypes)
			{
				// Column order is type code, name, icon, remark. getUploadTypes and
				// getUploadTypeCode read this same table.
				db.execSQL("INSERT INTO themetype VALUES(?, ?, ?,?)",
						new Object[]
						{ themetype.getTypecode(), themetype.getTypename(),
								themetype.getIcon(), themetype.getRemark() });
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

	}

	public List<ThemeTypeInfo> getThemeType()
	{
		Cursor c = null;
		List<ThemeTypeInfo> themetypes = new ArrayList<ThemeTypeInfo>();
		db.beginTransaction();
		try
		{
			String sql = "select * from  themetype ";
			c = db.rawQuery(sql, null);
			while (c.moveToNext())
			{
				ThemeTypeInfo type = new ThemeTypeInfo();
				type.setTypecode(c.getString(c.getColumnIndex("typeCode")));
				type.setTypename(c.getString(c.getColumnIndex("typeName")));
				type.setIcon(c.getString(c.getColumnIndex("icon")));
				type.setRemark(c.getString(c.getColumnIndex("remark")));
				themetypes.add(type);
			}
			c.close();
			db.setTransactionSuccessful();
		}
		finally
		{
			if (!c.isClosed())
			{
				c.close();
			}
			db.endTransaction();
		}
		return themetypes;
	}

	// 获取主题汇集类型的名称
	public String[] getUploadTypes()
	{
		Cursor c = null;
		int index = 0;
		db.beginTransaction();
		try
		{
			String sql = "select * from  themetype ";
			c = db.rawQuery(sql, null);
			// The array is sized from getCount before iterating, so index stays within bounds. An
			// empty table yields a zero-length array.
			String[] types = new String[c.getCount()];
			while (c.moveToNext())
			{
				types[index] = c.getString(c.getColumnIndex("typeName"));
				index++;
			}
			c.close();
			db.setTransactionSuccessful();
			// Returning inside try still runs finally, which ends the transaction after the commit
			// flag has been set.
			return types;
		}
		finally
		{
			if (!c.isClosed())
			{
				c.close();
			}
			db.endTransaction();
		}

	}

	// 根据类型名称获取上传类型的编码
	public String getUploadTypeCode(String typename)
	{
		Cursor c = null;
		db.beginTransaction();
		try
		{
			// typeName is bound as a query parameter. If no row has this name, moveToNext finds
			// nothing and getString throws, so the name should come from getUploadTypes. With
			// duplicate names, the first matching row's code is returned.
			String sql = "select typeCode  from  themetype  where typeName=?";
			c = db.rawQuery(sql, new String[]
			{ typename });
			c.moveToNext();
			String typecode = c.getString(c.getColumnIndex("typeCode"));
			c.close();
			db.setTransactionSuccessful();
			return typecode;
		}
		finally
		{
			if (!c.isClosed())
			{
				c.close();
			}
			db.endTransaction();
		}
	}

	public void addMyUploadVideos(List<MyUploadVideoInfo> videos)
	{
		db.beginTransaction();
		try
		{
			for (MyUploadVideoInfo video : videos)
			{
				// Eighteen placeholders in the uploadvideos column order. The trailing comma in
				// the array initializer adds no element.
				db.execSQL(
						"INSERT INTO uploadvideos VALUES(?, ?, ?, ?,?, ?,?, ?, ?, ?,?, ?,?, ?, ?, ?,?, ?)",
						new Object[]
						{ video.getId(), video.getTitle(),
								video.getUploadTime(), video.getIcon(),
								video.getPlayNum(), video.getShareNum(),
								video.getTotalGrade(), video.getGradeNum(),
								video.getCommentNum(), video.getStatus(),
								video.getUsertype(), video.getAuthor(),
								video.getUserPhone(), video.getSortCode(),
								video.getFiletype(), video.getVideourl(),
								video.getInfoSummary(),
								video.getInfoContent(), });
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}

	}

	public List<MyUploadVideoInfo> getMyUploadVideos()
	{
		Cursor c = null;
		List<MyUploadVideoInfo> videos = new ArrayList<MyUploadVideoInfo>();
		db.beginTransaction();
		try
		{
			String sql = "select * from  uploadvideos ";
			c = db.rawQuery(sql, null);
			while (c.moveToNext())
			{
				MyUploadVideoInfo video = new MyUploadVideoInfo();
				// Every column, the counts included, is read as a string to match the String
				// setters.
				video.setId(c.getString(c.getColumnIndex("id")));
				video.setTitle(c.getString(c.getColumnIndex("title")));
				video.setUploadTime(c.getString(c.getColumnIndex("uploadTime")));
				video.setIcon(c.getString(c.getColumnIndex("icon")));
				video.setPlayNum(c.getString(c.getColumnIndex("playNum")));
				video.setShareNum(c.getString(c.getColumnIndex("shareNum")));
				video.setTotalGrade(c.getString(c.getColumnIndex("totalGrade")));
				video.setGradeNum(c.getString(c.getColumnIndex("gradeNum")));
				video.setCommentNum(c.getString(c.getColumnIndex("commentNum")));
				video.setStatus(c.getString(c.getColumnIndex("status")));
				video.setUsertype(c.getString(c.getColumnIndex("usertype")));
				video.setAuthor(c.getString(c.getColumnIndex("author")));
				video.setUserPhone(c.getString(c.getColumnIndex("userPhone")));
				video.setSortCode(c.getString(c.getColumnIndex("sortCode")));
				video.setFiletype(c.getString(c.getColumnIndex("filetype")));
				video.setVideourl(c.getString(c.getColumnIndex("videourl")));
				video.setInfoSummary(c.getString(c.getColumnIndex("infoSummary")));
				video.setInfoContent(c.getString(c.getColumnIndex("infoContent")));
				videos.add(video);
			}
			c.close();
			db.setTransactionSuccessful();
		}
		finally
		{
			// On the normal path the cursor is already closed here, so this close only takes
			// effect when reading threw.
			if (!c.isClosed())
			{
				c.close();
			}
			db.endTransaction();
		}
		return videos;
	}

}
