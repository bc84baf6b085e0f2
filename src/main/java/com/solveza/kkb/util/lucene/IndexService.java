package com.solveza.kkb.util.lucene;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solveza.kkb.entity.questions.ArticleEntity;
import com.solveza.kkb.util.AppUtils;
import com.xs.common.AppConfig;
import com.xs.common.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.highlight.Formatter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.SimpleSpanFragmenter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Background service whose single worker thread applies queued index changes in batches grouped by
 * db name. Each batch unzips that db's .xs archive into a scratch directory, edits the Lucene
 * index there and zips it back into the archive.
 */
public class IndexService extends Service implements Runnable {
	/**
	 * Both queues are locked on themselves when items are added, copied or removed. An entry
	 * leaves its queue only after its batch has been zipped back, so a batch that fails stays
	 * queued for a later pass; a delete batch for a db without an archive has nothing to apply
	 * and leaves at once.
	 */
	private static LinkedList pendingAdds = new LinkedList();
	private static LinkedList pendingDeletes = new LinkedList();

	private static boolean running = true;

	/**
	 * The device id is appended once, on first start. Every archive call passes passwordPrefix +
	 * dbName, so that value depends on this device.
	 */
	private static String passwordPrefix = "YOUR_INDEX_PASSWORD_PREFIX";
	private static Analyzer analyzer = null;
	private static Formatter highlightFormatter = new SimpleHTMLFormatter("<font color=\"#00a0ff\">", "</font>");

	private static File indexDir = null;
	private static File xsDir = null;
	private static File deleteDir = null;
	private static File searchDir = null;

	private static Service instance = null;
	private static Thread worker = null;
	/**
	 * Used only by the worker thread. Each holds the batch currently taken from the head of its
	 * queue.
	 */
	private static ArrayList currentAdds = new ArrayList();
	private static ArrayList currentDeletes = new ArrayList();

	/**
	 * Flipped on every turn of the worker loop, so adds and deletes each get one batch in turn and
	 * neither can starve the other.
	 */
	private boolean addPhase = true;

	public IndexService() {

	}

	// just return null
	public IBinder onBind(Intent intent) {

		return null;
	}

	public void onCreate() {
		super.onCreate();

	}

	// on the first start, set up the analyzer and directories and start the
	// worker thread
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on every start request. This guard keeps set-up to one run per
		// process, so the device id is not appended twice.
		if (instance == null) {
			instance = this;
			passwordPrefix += AppConfig.getDeviceId(getApplicationContext());
			analyzer = new StandardAnalyzer(Version.LUCENE_35);
			indexDir = new File(Constants.ROOT_DIR + "/kkb/index");
			if (!indexDir.exists()) {
				indexDir.mkdirs();
			}
			xsDir = new File(Constants.ROOT_DIR + "/kkb/xs");
			if (!xsDir.exists()) {
				xsDir.mkdirs();
			}
			deleteDir = new File(Constants.ROOT_DIR + "/kkb/delete/index");
			if (!deleteDir.exists()) {
				deleteDir.mkdirs();
			}
			searchDir = new File(Constants.ROOT_DIR + "/kkb/search/index");
			if (!searchDir.exists()) {
				searchDir.mkdirs();
			}
			running = true;
			// Only one worker runs; a thread that has died is replaced.
			if (worker == null || !worker.isAlive()) {
				worker = new Thread((Runnable) instance);
				worker.start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	// quick access for Items to add
	public static void queueAdd(String dbName, List fields) {
		// Null or empty lists are dropped, so every queued add carries at least one item. The
		// items must be ArticleEntity, because the worker casts them.
		if (fields == null || fields.size() <= 0) {
			return;
		}
		synchronized (pendingAdds) {
			pendingAdds.addLast(new SearchQuery(dbName, fields)); // queue the one coming in
		}
	}

	// quick access for items to delete
	public static void queueDelete(String dbName, String parentId) {
		synchronized (pendingDeletes) {
			pendingDeletes.addLast(new SearchQuery(dbName, parentId));
		}
	}

	/**
	 * Needs the service to have started, because searchDir, xsDir and the analyzer are set in
	 * onStartCommand. Returns null for an empty keyword, a missing archive, a failed unzip or any
	 * error. Otherwise it returns up to 200 entities whose title and analyse carry highlight
	 * markup.
	 */
	public static List search(String dbName, String keyword, int hitsPerPage, SearchMode mode) {
		if (keyword == null || "".equals(keyword)) {
			return null;
		}
		Directory dir = null;
		IndexReader reader = null;
		IndexSearcher searcher = null;
		try {
			if (searchDir.exists()) {
				// Clears leftovers from an earlier run, so only the freshly unzipped files form
				// the index that is opened.
				File[] fl = searchDir.listFiles(); // delete anything in here
													// initially
				for (File f : fl) {
					f.delete();
				}

				File dbDir = new File(xsDir + File.separator + dbName);
				File file = new File(dbDir, dbName + ".xs");
				if (file.exists()) {
					try {
						// the worker replaces the archive under the same lock
						synchronized (IndexService.class) {
							// unzip the archive into the parent of searchDir
							AppUtils.unzip(file.getAbsolutePath(), searchDir.getParentFile()
									.getAbsolutePath(), AppUtils.md5(passwordPrefix + dbName));
						}
					} catch (ZipException e) {
						e.printStackTrace();
						return null;
					}

					dir = FSDirectory.open(searchDir);
					reader = IndexReader.open(dir);
					ArrayList<ArticleEntity> results = new ArrayList<ArticleEntity>();
					searcher = new IndexSearcher(reader);
					BooleanQuery bq = null;
					switch (mode) {
					case NATIVE:
						QueryParser parser = new QueryParser(Version.LUCENE_35, "title", analyzer);
						QueryParser parserForContent = new QueryParser(Version.LUCENE_35, "analyse", analyzer);
						// Both clauses are SHOULD, so a document matches when the keyword hits
						// either title or analyse.
						bq = new BooleanQuery();
						Query titleQuery = parser.parse(keyword); // the keyword may match
															// either title or
															// analyse
						if (titleQuery != null) {
							bq.add(titleQuery, BooleanClause.Occur.SHOULD);
						}
						Query analyseQuery = parserForContent.parse(keyword);
						if (analyseQuery != null) {
							bq.add(analyseQuery, BooleanClause.Occur.SHOULD);
						}
					}

					ScoreDoc[] hits = searcher.search(bq, 200).scoreDocs;

					int stop = hits.length;
					QueryScorer scorer = new QueryScorer(bq);
					Highlighter highlighter = new Highlighter(highlightFormatter, scorer);
					highlighter.setTextFragmenter(new SimpleSpanFragmenter(scorer));
					for (int i = 0; i < stop; i++) {
						Document doc = null;
						try {
							doc = searcher.doc(hits[i].doc);
						} catch (Exception e1) {
							e1.printStackTrace();
							continue;
						}
						ArticleEntity entity = new ArticleEntity();
						entity.setParentId(doc.get("parentId"));
						entity.setId(doc.get("id"));

						String title = doc.get("title");
						String analyse = doc.get("analyse");

						switch (mode) {
						case NATIVE:
							String prefix = "";
							String suffix = "";
							String newtitle = title;
							String newtext = analyse;

							// only the first 50 characters get highlighted
							if (title.length() > 50) {
								prefix = title.substring(0, 50);
								suffix = title.substring(50, title.length());
								newtitle = prefix;
							}
							try {
								String highlightTitle = highlighter.getBestFragment(analyzer, "title", newtitle);
								if (highlightTitle != null && !"".equals(highlightTitle)) {
									newtitle = highlightTitle;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							entity.setTitle(newtitle + suffix);

							prefix = "";
							suffix = "";
							if (analyse.length() > 50) {
								prefix = analyse.substring(0, 50);
								suffix = analyse.substring(50, analyse.length());
								newtext = prefix;
							}
							try {
								String highlightContent = highlighter.getBestFragment(analyzer, "analyse", newtext);
								if (highlightContent != null && !"".equals(highlightContent)) {
									newtext = highlightContent;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							entity.setAnalyse(newtext + suffix);
							break;
						}
						results.add(entity);
					}

					return results;
				}
			}
		} catch (Exception e) {
		} finally {
			// The scratch index is removed on every exit path, including success, so the next
			// search or batch starts empty.
			if (searchDir != null && searchDir.exists()) { // delete index files after search
				File[] fl = searchDir.listFiles();
				for (File f : fl) {
					f.delete();
				}
			}
			// close the searcher, the reader and the directory
			if (searcher != null) {
				try {
					searcher.close();
				} catch (Exception e) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
			if (dir != null) {
				try {
					dir.close();
				} catch (Exception e) {
				}
			}
			System.gc();
		}
		return null;
	}

	// applies the queued deletes that belong to the first queued db
	private static void applyDeletes() {
		// anything in the queue at all?
		if (pendingDeletes.size() > 0) {
			Directory dir = null;
			IndexWriter writer = null;
			try {
				// wait a bit before processing the queue
				Thread.sleep(5000);
				currentDeletes.clear();
				// copy the queue while holding its lock
				List tmpItems = new ArrayList();
				synchronized (pendingDeletes) {
					for (int i = 0; i < pendingDeletes.size(); i++) {
						tmpItems.add(pendingDeletes.get(i));
					}
				}

				// take the leading items that share the first item's db name
				String dbName = ((SearchQuery) tmpItems.get(0)).getIndexName();
				for (int i = 0; i < tmpItems.size(); i++) {
					if (dbName.equals(((SearchQuery) tmpItems.get(i)).getIndexName())) {
						currentDeletes.add(tmpItems.get(i));
					} else {
						break;
					}
				}

				if (currentDeletes.size() <= 0) {
					return; // to finally
				}

				if (deleteDir != null) {
					File[] fl = deleteDir.listFiles(); // delete anything in
														// here initially
					for (File f : fl) {
						f.delete();
					}
				}

				File dbDir = new File(xsDir + File.separator + ((SearchQuery) currentDeletes.get(0)).getIndexName());
				File file = new File(dbDir, ((SearchQuery) currentDeletes.get(0)).getIndexName() + ".xs");
				if (!file.exists()) {
					synchronized (pendingDeletes) {
						pendingDeletes.removeAll(currentDeletes);
					}
					return;
				}

				try {
					synchronized (IndexService.class) {
						// unzip the archive into the parent of deleteDir
						AppUtils.unzip(file.getAbsolutePath(), deleteDir.getParentFile()
								.getAbsolutePath(), AppUtils.md5(passwordPrefix + dbName));
					}
				} catch (ZipException e) {
					e.printStackTrace();
					synchronized (IndexService.class) {
						file.delete();
					}
					return;
				}

				dir = FSDirectory.open(deleteDir);
				// open a writer on the unzipped index
				try {
					writer = new IndexWriter(dir, new IndexWriterConfig(Version.LUCENE_35, analyzer));
				} catch (Exception e2) {
					e2.printStackTrace();
					return;
				}

				// delete all documents under each queued parentId
				Iterator currentDeleteIter = currentDeletes.iterator();
				while (currentDeleteIter.hasNext()) { // loop through listitems
														// to delete
					SearchQuery item = (SearchQuery) currentDeleteIter.next();
					// ID as the term
					Term parentIdTerm = new Term("parentId", item.getText());
					Query deleteQuery = new TermQuery(parentIdTerm);
					try {
						// do the delete
						writer.deleteDocuments(deleteQuery);
					} catch (Exception e) {
						// skip this item and keep going
						e.printStackTrace();
					}
					try {
						// commit after each delete
						writer.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Closing before zipping makes the index files on disk complete.
				try {
					// explicit close
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				writer = null;

				// zip the index into a temporary file that replaces the archive only when
				// complete, then drop the processed items from the queue
				File tmp = new File(dbDir, dbName + ".xs.tmp");
				try {
					synchronized (IndexService.class) {
						AppUtils.zip(deleteDir.getAbsolutePath(), tmp.getAbsolutePath(), true, AppUtils.md5(passwordPrefix + dbName));
						if (!tmp.renameTo(file)) {
							throw new ZipException("archive not replaced");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					tmp.delete();
					// After a failed zip the batch is emptied, so the removal below drops nothing
					// and the items are retried.
					currentDeletes.clear();
				}
				try {
					// Only the objects copied into this batch are removed. Requests queued while
					// the batch ran stay in the queue.
					synchronized (pendingDeletes) {
						Iterator doneIter = currentDeletes.iterator();
						while (doneIter.hasNext()) {
							SearchQuery done = (SearchQuery) doneIter.next();
							pendingDeletes.remove(done);
						}
					}
					currentDeletes.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				currentDeletes.clear();
			} finally { // always clean up
				currentDeletes.clear();
				if (deleteDir != null && deleteDir.exists()) {
					File[] fl = deleteDir.listFiles(); // delete the unzipped
														// index files
					for (File f : fl) {
						f.delete();
					}
				}
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) {
					}
				}
				if (dir != null) {
					try {
						dir.close();
					} catch (Exception e) {
					}
				}
				System.gc();
			}
		}
	}

	// worker loop: alternates between applying queued adds and queued deletes
	public void run() {
		while (running) {
			if (addPhase) {
				Directory dir = null;
				IndexWriter writer = null;
				if (pendingAdds.size() > 0) {
					addPass: try {
						Thread.sleep(5000);
						currentAdds.clear();
						// copy the queue while holding its lock
						List tmpItems = new ArrayList();
						synchronized (pendingAdds) {
							for (int i = 0; i < pendingAdds.size(); i++) {
								tmpItems.add(pendingAdds.get(i));
							}
						}

						// take the leading items that share the first item's
						// db name
						String dbName = ((SearchQuery) tmpItems.get(0)).getIndexName();
						for (int i = 0; i < tmpItems.size(); i++) {
							if (dbName.equals(((SearchQuery) tmpItems.get(i)).getIndexName())) {
								currentAdds.add(tmpItems.get(i));
							} else {
								break;
							}
						}

						if (currentAdds.size() <= 0) {
							break addPass; // to finally
						}

						if (indexDir != null) {
							File[] fl = indexDir.listFiles(); // delete anything in here initially
							for (File f : fl) {
								f.delete();
							}
						}

						File dbDir = new File(xsDir + File.separator + ((SearchQuery) currentAdds.get(0)).getIndexName());
						// Created so the archive can be written for a db that has none yet.
						if (!dbDir.exists()) {
							dbDir.mkdirs();
						}

						File file = new File(dbDir, ((SearchQuery) currentAdds.get(0)).getIndexName() + ".xs");
						if (file.exists()) {
							try {
								synchronized (IndexService.class) {
									// unzip the archive under the kkb root
									AppUtils.unzip(file.getAbsolutePath(), Constants.ROOT_DIR + "/kkb", AppUtils.md5(passwordPrefix + dbName));
								}
							} catch (ZipException e) {
								e.printStackTrace();
								synchronized (IndexService.class) {
									file.delete();
								}
								if (indexDir.exists()) {
									File[] fl = indexDir.listFiles();
									for (File f : fl) {
										f.delete();
									}
								}
							}
						}
						// The writer uses the default CREATE_OR_APPEND mode. It appends to the
						// unzipped index, or starts a new one in the emptied indexDir when this db
						// has no archive yet.
						dir = FSDirectory.open(indexDir);
						writer = new IndexWriter(dir, new IndexWriterConfig(Version.LUCENE_35, analyzer));

						Iterator currentAddsIter = currentAdds.iterator();
						while (currentAddsIter.hasNext()) { // loop through
															// listItems to add
															// from current
															// queue
							SearchQuery item = (SearchQuery) currentAddsIter.next();
							List articles = item.getFields();
							if (articles == null) {
								continue;
							}
							Iterator articleIter = articles.iterator();
							while (articleIter.hasNext()) {
								ArticleEntity article = (ArticleEntity) articleIter.next();
								Document doc = new Document();
								// parentId, id, title and analyse must all be non-null. A null
								// field value throws outside the addDocument try, which ends the
								// batch and leaves it queued.
								doc.add(new Field("parentId", article.getParentId(), Field.Store.YES,
										Field.Index.NOT_ANALYZED));
								doc.add(new Field("id", article.getId(), Field.Store.YES,
										Field.Index.NOT_ANALYZED));
								doc.add(new Field("title", article.getTitle(), Field.Store.YES, Field.Index.ANALYZED));
								// the stored title is added a second time
								String storedTitle = doc.get("title");
								// Both title values are indexed, so title terms count twice when
								// scored. Document.get returns the first value, so readers still
								// see one title.
								doc.add(new Field("title", storedTitle, Field.Store.YES, Field.Index.ANALYZED));
								String content = article.getAnalyse();
								doc.add(new Field("analyse", content, Field.Store.YES, Field.Index.ANALYZED));
								// add this doc to the index writer.
								try {
									writer.addDocument(doc);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							try {
								// commit once per queued item
								writer.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						try {
							// explicit close
							writer.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						writer = null;

						// zip the index into a temporary file that replaces the archive only
						// when complete, then drop the processed items from the queue
						File tmp = new File(dbDir, dbName + ".xs.tmp");
						try {
							synchronized (IndexService.class) {
								AppUtils.zip(indexDir.getAbsolutePath(), tmp.getAbsolutePath(), true,
										AppUtils.md5(passwordPrefix + dbName));
								if (!tmp.renameTo(file)) {
									throw new ZipException("archive not replaced");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							tmp.delete();
							currentAdds.clear();
						}
						try {
							synchronized (pendingAdds) {
								Iterator doneIter = currentAdds.iterator();
								while (doneIter.hasNext()) {
									SearchQuery done = (SearchQuery) doneIter.next();
									pendingAdds.remove(done);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							currentAdds.clear();
						}
						currentAdds.clear();
					} catch (Exception e) {
						e.printStackTrace();
						currentAdds.clear();
					} finally {
						currentAdds.clear();
						if (indexDir != null && indexDir.exists()) {
							File[] fl = indexDir.listFiles();
							for (File f : fl) {
								f.delete();
							}
						}

						// close the writer and the directory
						if (writer != null) {
							try {
								writer.close();
							} catch (Exception e) {
							}
						}
						if (dir != null) {
							try {
								dir.close();
							} catch (Exception e) {
							}
						}
						System.gc();
					}
				}
				addPhase = false;
			} else {
				applyDeletes();
				addPhase = true;
			}

			// nothing queued, sleep a bit
			if (pendingAdds.size() <= 0 && pendingDeletes.size() <= 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
